// Stand-in for the host platform's TypeSystem.
package com.valmeto.metadata.common.typesystem;

/** A type system. */
public class TypeSystem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
