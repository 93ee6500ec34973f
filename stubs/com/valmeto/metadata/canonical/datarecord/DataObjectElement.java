// Stand-in for the host platform's DataObjectElement.
package com.valmeto.metadata.canonical.datarecord;

import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;

/** The element of a canonical data object that carries its type. */
public class DataObjectElement {
    private ComplexType dataObjectType;

    public ComplexType getDataObjectType() {
        return dataObjectType;
    }

    public void setDataObjectType(ComplexType dataObjectType) {
        this.dataObjectType = dataObjectType;
    }
}
