// Stand-in for the host platform's TargetTx.
package com.valmeto.metadata.common.transformation.target;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.transformation.AbstractTransformation;

/** A target transformation that writes a DSO. */
public class TargetTx extends AbstractTransformation {
    private DataSourceOperation dso;

    public void setDso(DataSourceOperation dso) {
        this.dso = dso;
    }
}
