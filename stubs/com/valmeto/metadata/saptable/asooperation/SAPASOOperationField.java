// Stand-in for the host platform's SAPASOOperationField.
package com.valmeto.metadata.saptable.asooperation;

import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;

/** A field of a SAP table operation: the SAP field name and its feature. */
public class SAPASOOperationField {
    private String name;
    private StructuralFeature feature;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StructuralFeature getFeature() {
        return feature;
    }

    public void setFeature(StructuralFeature feature) {
        this.feature = feature;
    }
}
