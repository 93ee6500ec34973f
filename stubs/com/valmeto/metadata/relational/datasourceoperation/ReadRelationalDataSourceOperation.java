// Stand-in for the host platform's ReadRelationalDataSourceOperation.
package com.valmeto.metadata.relational.datasourceoperation;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;

import java.util.ArrayList;
import java.util.List;

/** A read operation over relational records. */
public class ReadRelationalDataSourceOperation {
    public static final IClass ICLASS =
            IMFRuntime.getInstance().getIClassForName(ReadRelationalDataSourceOperation.class.getCanonicalName());

    private final List<RelationalRecord> tableDefinitions = new ArrayList<RelationalRecord>();

    public List<RelationalRecord> getTableDefinitions() {
        return tableDefinitions;
    }
}
