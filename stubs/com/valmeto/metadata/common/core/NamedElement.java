// Stand-in for the host platform's NamedElement.
package com.valmeto.metadata.common.core;

/** A named model object. */
public class NamedElement {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
