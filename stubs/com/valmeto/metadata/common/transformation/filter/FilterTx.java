// Stand-in for the host platform's FilterTx.
package com.valmeto.metadata.common.transformation.filter;

import com.valmeto.metadata.common.transformation.AbstractTransformation;

/** A filter transformation. */
public class FilterTx extends AbstractTransformation {
    private String filterCondition;

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }
}
