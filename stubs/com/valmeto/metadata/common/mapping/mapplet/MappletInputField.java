// Stand-in for the host platform's MappletInputField.
package com.valmeto.metadata.common.mapping.mapplet;

/** A field of a mapplet input interface. */
public class MappletInputField {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
