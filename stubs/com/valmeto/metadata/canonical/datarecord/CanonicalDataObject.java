// Stand-in for the host platform's CanonicalDataObject.
package com.valmeto.metadata.canonical.datarecord;

/** A canonical data object (CDO). */
public class CanonicalDataObject {
    private String name;
    private DataObjectElement dataObject;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataObjectElement getDataObject() {
        return dataObject;
    }

    public void setDataObject(DataObjectElement dataObject) {
        this.dataObject = dataObject;
    }
}
