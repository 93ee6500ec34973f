// Stand-in for the host platform's CDOSourceSpec.
package com.valmeto.metadata.common.sourcespec.dataobject;

import com.valmeto.metadata.canonical.datarecord.CanonicalDataObject;
import com.valmeto.metadata.common.sourcespec.SourceSpec;

/** A source spec reading a canonical data object. */
public class CDOSourceSpec extends SourceSpec {
    private CanonicalDataObject sourceCdo;

    public CanonicalDataObject getSourceCdo() {
        return sourceCdo;
    }

    public void setSourceCdo(CanonicalDataObject sourceCdo) {
        this.sourceCdo = sourceCdo;
    }
}
