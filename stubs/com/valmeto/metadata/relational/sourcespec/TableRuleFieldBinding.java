// Stand-in for the host platform's TableRuleFieldBinding.
package com.valmeto.metadata.relational.sourcespec;

import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.relational.datarecord.Column;

/** Binds a rule input to a column of the source table. */
public class TableRuleFieldBinding extends RuleFieldBinding {
    private Column sourceColumn;

    public Column getSourceColumn() {
        return sourceColumn;
    }

    public void setSourceColumn(Column sourceColumn) {
        this.sourceColumn = sourceColumn;
    }
}
