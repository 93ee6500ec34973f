// Stand-in for the host platform's Table.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

import java.util.ArrayList;
import java.util.List;

/** A relational table record with its keys. */
public class Table extends RelationalRecord {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(Table.class.getCanonicalName());

    private PrimaryKey primaryKey;
    private final List<UniqueKey> uniqueKeys = new ArrayList<>();
    private final List<ForeignKey> foreignKeys = new ArrayList<>();

    public PrimaryKey getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(PrimaryKey primaryKey) {
        this.primaryKey = primaryKey;
    }

    public List<UniqueKey> getUniqueKeys() {
        return uniqueKeys;
    }

    public List<ForeignKey> getForeignKeys() {
        return foreignKeys;
    }
}
