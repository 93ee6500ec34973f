// Stand-in for the host platform's Instance.
package com.valmeto.metadata.common.mapping;

import com.valmeto.metadata.common.transformation.AbstractTransformation;

/** An instance of a transformation in a mapping; it has ports when a link touches it. */
public class Instance {
    private String name;
    private AbstractTransformation transformation;
    private Mapping mapping;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AbstractTransformation getTransformation() {
        return transformation;
    }

    public void setTransformation(AbstractTransformation transformation) {
        this.transformation = transformation;
    }

    public Mapping getMapping() {
        return mapping;
    }

    public void setMapping(Mapping mapping) {
        this.mapping = mapping;
    }

    public boolean hasPorts() {
        if (mapping == null) {
            return false;
        }
        for (Link link : mapping.getLinks()) {
            if (link.getFromInstance() == this || link.getToInstance() == this) {
                return true;
            }
        }
        return false;
    }
}
