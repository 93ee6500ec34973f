// Stand-in for the host platform's SourceTx.
package com.valmeto.metadata.common.transformation.source;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.transformation.AbstractTransformation;

/** A source transformation that reads a DSO. */
public class SourceTx extends AbstractTransformation {
    private DataSourceOperation dso;
    private DataSourceOperation anonymousDso;

    public DataSourceOperation getDso() {
        return dso;
    }

    public void setDso(DataSourceOperation dso) {
        this.dso = dso;
    }

    public void setAnonymousDso(DataSourceOperation anonymousDso) {
        this.anonymousDso = anonymousDso;
    }
}
