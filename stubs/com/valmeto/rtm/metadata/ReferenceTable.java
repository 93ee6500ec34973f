// Stand-in for the host platform's ReferenceTable.
package com.valmeto.rtm.metadata;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;

/** A reference table read through a relational operation. */
public class ReferenceTable extends NamedElement {
    private Column validColumn;
    private String defaultValueLiteral;
    private ReadRelationalDataSourceOperation readRelationalDSO;

    public Column getValidColumn() {
        return validColumn;
    }

    public void setValidColumn(Column validColumn) {
        this.validColumn = validColumn;
    }

    public String getDefaultValueLiteral() {
        return defaultValueLiteral;
    }

    public void setDefaultValueLiteral(String defaultValueLiteral) {
        this.defaultValueLiteral = defaultValueLiteral;
    }

    public ReadRelationalDataSourceOperation getReadRelationalDSO() {
        return readRelationalDSO;
    }

    public void setReadRelationalDSO(ReadRelationalDataSourceOperation readRelationalDSO) {
        this.readRelationalDSO = readRelationalDSO;
    }
}
