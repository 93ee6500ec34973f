// Stand-in for the host platform's UniqueKey.
package com.valmeto.metadata.relational.datarecord;

import java.util.ArrayList;
import java.util.List;

/** A named key over columns of its table; the columns are the table's own Column objects. */
public class UniqueKey {
    private String name;
    private final List<Column> columns = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Column> getColumns() {
        return columns;
    }
}
