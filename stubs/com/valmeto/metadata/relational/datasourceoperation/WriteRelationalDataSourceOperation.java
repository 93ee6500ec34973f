// Stand-in for the host platform's WriteRelationalDataSourceOperation.
package com.valmeto.metadata.relational.datasourceoperation;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

import java.util.ArrayList;
import java.util.List;

/** A write operation over relational records. */
public class WriteRelationalDataSourceOperation extends DataSourceOperation {
    private final List<RelationalField> relationalFields = new ArrayList<>();
    private LoadTypeEnum loadType;

    public List<RelationalField> getRelationalFields() {
        return relationalFields;
    }

    public LoadTypeEnum getLoadType() {
        return loadType;
    }

    public void setLoadType(LoadTypeEnum loadType) {
        this.loadType = loadType;
    }
}
