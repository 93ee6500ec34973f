// Stand-in for the host platform's ReferenceTable.
package com.valmeto.rtm.metadata;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;

/** A reference table and the operations that read it. */
public class ReferenceTable extends NamedElement {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(ReferenceTable.class.getCanonicalName());

    private Column validColumn;
    private String defaultValueLiteral;
    private DataSourceOperation readDSO;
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

    public DataSourceOperation getReadDSO() {
        return readDSO;
    }

    public void setReadDSO(DataSourceOperation readDSO) {
        this.readDSO = readDSO;
    }

    public ReadRelationalDataSourceOperation getReadRelationalDSO() {
        return readRelationalDSO;
    }

    public void setReadRelationalDSO(ReadRelationalDataSourceOperation readRelationalDSO) {
        this.readRelationalDSO = readRelationalDSO;
    }
}
