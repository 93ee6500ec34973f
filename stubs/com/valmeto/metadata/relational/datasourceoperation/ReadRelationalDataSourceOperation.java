// Stand-in for the host platform's ReadRelationalDataSourceOperation.
package com.valmeto.metadata.relational.datasourceoperation;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;

import java.util.ArrayList;
import java.util.List;

/** A read operation over relational records. */
public class ReadRelationalDataSourceOperation extends DataSourceOperation {
    public static final IClass ICLASS =
            IMFRuntime.getInstance().getIClassForName(ReadRelationalDataSourceOperation.class.getCanonicalName());

    private final List<RelationalRecord> tableDefinitions = new ArrayList<RelationalRecord>();
    private final List<RelationalField> relationalFields = new ArrayList<>();
    private TypeSystem typeSystem;
    private String sqlQuery;
    private boolean distinct;
    private String joinCondition;
    private String preSQL;
    private String postSQL;
    private String filterCondition;

    public List<RelationalRecord> getTableDefinitions() {
        return tableDefinitions;
    }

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

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public String getJoinCondition() {
        return joinCondition;
    }

    public void setJoinCondition(String joinCondition) {
        this.joinCondition = joinCondition;
    }

    public String getPreSQL() {
        return preSQL;
    }

    public void setPreSQL(String preSQL) {
        this.preSQL = preSQL;
    }

    public String getPostSQL() {
        return postSQL;
    }

    public void setPostSQL(String postSQL) {
        this.postSQL = postSQL;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }
}
