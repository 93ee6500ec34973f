// Stand-in for the host platform's FlatByteParseDataSourceOperation.
package com.valmeto.metadata.flatbyte.parse.datasourceoperation;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.flatbyte.datasourceoperation.ColumnFeature;

import java.util.ArrayList;
import java.util.List;

/** An operation that reads (parses) a flat file. */
public class FlatByteParseDataSourceOperation extends DataSourceOperation {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(FlatByteParseDataSourceOperation.class.getCanonicalName());

    private final List<ColumnFeature> columnToInterfaceMap = new ArrayList<>();

    public List<ColumnFeature> getColumnToInterfaceMap() {
        return columnToInterfaceMap;
    }
}
