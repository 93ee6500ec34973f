// Stand-in for the host platform's FlatByteGenerateDataSourceOperation.
package com.valmeto.metadata.flatbyte.generate.datasourceoperation;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.flatbyte.datasourceoperation.ColumnFeature;

import java.util.ArrayList;
import java.util.List;

/** An operation that writes a flat file. */
public class FlatByteGenerateDataSourceOperation extends DataSourceOperation {
    private final List<ColumnFeature> columnToInterfaceMap = new ArrayList<>();

    public List<ColumnFeature> getColumnToInterfaceMap() {
        return columnToInterfaceMap;
    }
}
