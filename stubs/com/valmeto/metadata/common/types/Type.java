// Stand-in for the host platform's Type.
package com.valmeto.metadata.common.types;

/** A named type. */
public class Type {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
