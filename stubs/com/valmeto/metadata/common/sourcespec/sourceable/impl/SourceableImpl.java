// Stand-in for the host platform's SourceableImpl.
package com.valmeto.metadata.common.sourcespec.sourceable.impl;

import com.valmeto.metadata.common.sourcespec.sourceable.Sourceable;

/** Plain holder of a source spec type name. */
public class SourceableImpl implements Sourceable {
    private String sourceSpecType;

    @Override
    public String getSourceSpecType() {
        return sourceSpecType;
    }

    public void setSourceSpecType(String sourceSpecType) {
        this.sourceSpecType = sourceSpecType;
    }
}
