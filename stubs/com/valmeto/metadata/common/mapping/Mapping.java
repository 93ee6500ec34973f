// Stand-in for the host platform's Mapping.
package com.valmeto.metadata.common.mapping;

/** A mapping or mapplet. */
public class Mapping {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
