// Stand-in for the host platform's DataInterface.
package com.valmeto.metadata.common.datahandler;

import java.util.ArrayList;
import java.util.List;

/** A named group of data elements. */
public class DataInterface {
    private String name;
    private final List<DataElement> dataElements = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DataElement> getDataElements() {
        return dataElements;
    }
}
