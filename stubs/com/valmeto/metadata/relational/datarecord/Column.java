// Stand-in for the host platform's Column.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.metadata.common.types.Type;

/** A relational column; equality is identity. */
public class Column {
    private String name;
    private Type type;
    private long precision;
    private int scale;
    private boolean nullable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public long getPrecision() {
        return precision;
    }

    public void setPrecision(long precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }
}
