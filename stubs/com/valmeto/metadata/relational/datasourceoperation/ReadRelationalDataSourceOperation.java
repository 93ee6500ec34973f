// Stand-in for the host platform's ReadRelationalDataSourceOperation.
package com.valmeto.metadata.relational.datasourceoperation;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.typesystem.TypeSystem;

import java.util.ArrayList;
import java.util.List;

/** A read operation over relational records. */
public class ReadRelationalDataSourceOperation extends DataSourceOperation {
    private final List<RelationalField> relationalFields = new ArrayList<>();
    private TypeSystem typeSystem;
    private String sqlQuery;

    public List<RelationalField> getRelationalFields() {
        return relationalFields;
    }

    public TypeSystem getTypeSystem() {
        return typeSystem;
    }

    public void setTypeSystem(TypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }
}
