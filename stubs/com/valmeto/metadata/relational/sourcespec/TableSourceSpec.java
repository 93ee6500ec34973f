// Stand-in for the host platform's TableSourceSpec.
package com.valmeto.metadata.relational.sourcespec;

import com.valmeto.metadata.common.dsoconfig.DSORuntimeConfig;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;

/** A source spec reading a relational table or view. */
public class TableSourceSpec extends SourceSpec {
    private RelationalRecord sourceTable;
    private TypeSystem typeSystem;
    private DSORuntimeConfig dsoRunConfig;

    public RelationalRecord getSourceTable() {
        return sourceTable;
    }

    public void setSourceTable(RelationalRecord sourceTable) {
        this.sourceTable = sourceTable;
    }

    public TypeSystem getTypeSystem() {
        return typeSystem;
    }

    public void setTypeSystem(TypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    public DSORuntimeConfig getDsoRunConfig() {
        return dsoRunConfig;
    }

    public void setDsoRunConfig(DSORuntimeConfig dsoRunConfig) {
        this.dsoRunConfig = dsoRunConfig;
    }
}
