// Stand-in for the host platform's PrimaryKey.
package com.valmeto.metadata.relational.datarecord;

/** The primary key of a table. */
public class PrimaryKey {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
