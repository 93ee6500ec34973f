// Stand-in for the host platform's Column.
package com.valmeto.metadata.relational.datarecord;

/** A relational column; equality is identity. */
public class Column {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
