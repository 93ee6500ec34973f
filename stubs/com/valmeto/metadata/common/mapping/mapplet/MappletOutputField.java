// Stand-in for the host platform's MappletOutputField.
package com.valmeto.metadata.common.mapping.mapplet;

/** A field of a mapplet output interface. */
public class MappletOutputField {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
