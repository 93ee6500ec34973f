// Stand-in for the host platform's TWidgetDependency.
package com.valmeto.powercenter;

/** One side of a link from a field of one instance to a field of another. */
public class TWidgetDependency {
    private int status;
    private TTableField fromField;
    private TTableField toField;
    private TWidgetInstance fromInstance;
    private TWidgetInstance toInstance;
    private TWidgetInstance parent;
    private TWidgetDependency otherSide;

    public void setStatus(int status) {
        this.status = status;
    }

    public TTableField getFromField() {
        return fromField;
    }

    public void setFromField(TTableField fromField) {
        this.fromField = fromField;
    }

    public TTableField getToField() {
        return toField;
    }

    public void setToField(TTableField toField) {
        this.toField = toField;
    }

    public TWidgetInstance getFromInstance() {
        return fromInstance;
    }

    public void setFromInstance(TWidgetInstance fromInstance) {
        this.fromInstance = fromInstance;
    }

    public void setToInstance(TWidgetInstance toInstance) {
        this.toInstance = toInstance;
    }

    public void setParent(TWidgetInstance parent) {
        this.parent = parent;
    }

    public void setOtherSide(TWidgetDependency otherSide) {
        this.otherSide = otherSide;
    }
}
