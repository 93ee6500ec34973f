// Stand-in for the host platform's DataElement.
package com.valmeto.metadata.common.datahandler;

/** A named data element of a data interface. */
public class DataElement {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
