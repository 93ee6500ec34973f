// Stand-in for the host platform's ReferenceTable.
package com.valmeto.rtm.metadata;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;

/** A reference table and the operations that read it. */
public class ReferenceTable extends NamedElement {
    private DataSourceOperation readDSO;
    private ReadRelationalDataSourceOperation readRelationalDSO;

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
