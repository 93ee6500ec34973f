// Stand-in for the host platform's ForeignKey.
package com.valmeto.metadata.relational.datarecord;

import java.util.ArrayList;
import java.util.List;

/** A foreign key: columns of its table and the key of the referenced table. */
public class ForeignKey {
    private String name;
    private final List<Column> columns = new ArrayList<>();
    private UniqueKey key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public UniqueKey getKey() {
        return key;
    }

    public void setKey(UniqueKey key) {
        this.key = key;
    }
}
