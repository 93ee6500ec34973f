// Stand-in for the host platform's ForeignKey.
package com.valmeto.metadata.relational.datarecord;

/** A foreign key of a table. */
public class ForeignKey {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
