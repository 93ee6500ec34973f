// Stand-in for the host platform's RelationalField.
package com.valmeto.metadata.relational.datasourceoperation;

import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.relational.datarecord.Column;

/** Binds a column to a feature of a relational operation. */
public class RelationalField {
    private String name;
    private Column column;
    private StructuralFeature feature;
    private long odbcPrecision;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public StructuralFeature getFeature() {
        return feature;
    }

    public void setFeature(StructuralFeature feature) {
        this.feature = feature;
    }

    public void setOdbcPrecision(long odbcPrecision) {
        this.odbcPrecision = odbcPrecision;
    }
}
