// Stand-in for the host platform's FlatByteColumn.
package com.valmeto.metadata.flatbyte.datarecord;

import com.valmeto.metadata.common.typesystem.DataType;

/** A column of a flat byte definition. */
public class FlatByteColumn {
    private String name;
    private DataType type;
    private int precision;
    private int scale;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataType getType() {
        return type;
    }

    public void setType(DataType type) {
        this.type = type;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
