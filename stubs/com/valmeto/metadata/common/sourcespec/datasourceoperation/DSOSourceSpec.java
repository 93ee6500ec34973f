// Stand-in for the host platform's DSOSourceSpec.
package com.valmeto.metadata.common.sourcespec.datasourceoperation;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.sourcespec.SourceSpec;

/** A source spec reading a data source operation. */
public class DSOSourceSpec extends SourceSpec {
    private DataSourceOperation sourceDso;

    public DataSourceOperation getSourceDso() {
        return sourceDso;
    }

    public void setSourceDso(DataSourceOperation sourceDso) {
        this.sourceDso = sourceDso;
    }
}
