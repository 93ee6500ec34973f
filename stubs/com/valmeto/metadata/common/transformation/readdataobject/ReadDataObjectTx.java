// Stand-in for the host platform's ReadDataObjectTx.
package com.valmeto.metadata.common.transformation.readdataobject;

import com.valmeto.metadata.canonical.datarecord.CanonicalDataObject;
import com.valmeto.metadata.common.transformation.AbstractTransformation;

/** A transformation that reads a canonical data object. */
public class ReadDataObjectTx extends AbstractTransformation {
    private CanonicalDataObject dataObject;

    public void setDataObject(CanonicalDataObject dataObject) {
        this.dataObject = dataObject;
    }
}
