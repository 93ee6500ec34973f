// Stand-in for the host platform's RelationalField.
package com.valmeto.metadata.relational.datasourceoperation;

import com.valmeto.metadata.relational.datarecord.Column;

/** Binds a column to a feature of a relational operation. */
public class RelationalField {
    private String name;
    private Column column;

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
}
