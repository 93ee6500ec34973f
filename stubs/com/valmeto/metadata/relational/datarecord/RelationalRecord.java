// Stand-in for the host platform's RelationalRecord.
package com.valmeto.metadata.relational.datarecord;

/** A relational table or view. */
public class RelationalRecord {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
