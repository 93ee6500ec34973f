// Stand-in for the host platform's DerivedFieldSet.
package com.valmeto.metadata.common.sourcespec;

/** A named set of fields derived from a source spec. */
public class DerivedFieldSet {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
