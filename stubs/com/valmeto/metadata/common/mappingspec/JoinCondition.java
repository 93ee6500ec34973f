// Stand-in for the host platform's JoinCondition.
package com.valmeto.metadata.common.mappingspec;

/** An equality of two source fields. */
public class JoinCondition {
    private SourceField leftField;
    private SourceField rightField;

    public SourceField getLeftField() {
        return leftField;
    }

    public void setLeftField(SourceField leftField) {
        this.leftField = leftField;
    }

    public SourceField getRightField() {
        return rightField;
    }

    public void setRightField(SourceField rightField) {
        this.rightField = rightField;
    }
}
