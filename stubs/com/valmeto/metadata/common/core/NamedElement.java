// Stand-in for the host platform's NamedElement.
package com.valmeto.metadata.common.core;

import java.util.ArrayList;
import java.util.List;

/** Named model object with its annotations. */
public class NamedElement {
    private String name;
    private final List<Annotation> annotations = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Annotation> getAnnotations() {
        return annotations;
    }
}
