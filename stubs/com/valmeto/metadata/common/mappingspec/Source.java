// Stand-in for the host platform's Source.
package com.valmeto.metadata.common.mappingspec;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

import java.util.ArrayList;
import java.util.List;

/** A mapping-spec source reading one data source operation. */
public class Source {
    private String name;
    private DataSourceOperation dataSourceOperation;
    private final List<SourceField> sourceFields = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataSourceOperation getDataSourceOperation() {
        return dataSourceOperation;
    }

    public void setDataSourceOperation(DataSourceOperation dataSourceOperation) {
        this.dataSourceOperation = dataSourceOperation;
    }

    public List<SourceField> getSourceFields() {
        return sourceFields;
    }
}
