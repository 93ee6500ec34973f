// Stand-in for the host platform's ColumnFeature.
package com.valmeto.metadata.flatbyte.datasourceoperation;

import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteColumn;

/** Maps a flat byte column to the interface feature that carries it. */
public class ColumnFeature {
    private FlatByteColumn column;
    private StructuralFeature feature;

    public FlatByteColumn getColumn() {
        return column;
    }

    public void setColumn(FlatByteColumn column) {
        this.column = column;
    }

    public StructuralFeature getFeature() {
        return feature;
    }

    public void setFeature(StructuralFeature feature) {
        this.feature = feature;
    }
}
