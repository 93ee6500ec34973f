// Stand-in for the host platform's Mapping.
package com.valmeto.metadata.common.mapping;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.transformation.AbstractTransformation;

import java.util.ArrayList;
import java.util.List;

/** A mapping (or mapplet): instances, their transformations, characteristics and links. */
public class Mapping {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(Mapping.class.getCanonicalName());

    private String name;
    private final List<Instance> instances = new ArrayList<>();
    private final List<AbstractTransformation> transformations = new ArrayList<>();
    private final List<Characteristic> characteristics = new ArrayList<>();
    private final List<Link> links = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Instance> getInstances() {
        return instances;
    }

    public List<AbstractTransformation> getTransformations() {
        return transformations;
    }

    public List<Characteristic> getCharacteristics() {
        return characteristics;
    }

    public List<Link> getLinks() {
        return links;
    }
}
