// Stand-in for the host platform's TWidgetField.
package com.valmeto.powercenter;

/** A port of a transformation widget. */
public class TWidgetField extends TTableField {
    private TWidgetInstance group;
    private TWidgetInstance outGroup;
    private int fieldOrder;
    private Object propertyObject;

    public TWidgetInstance getGroup() {
        return group;
    }

    public void setGroup(TWidgetInstance group) {
        this.group = group;
    }

    public void setOutGroup(TWidgetInstance outGroup) {
        this.outGroup = outGroup;
    }

    public void setFieldOrder(int fieldOrder) {
        this.fieldOrder = fieldOrder;
    }

    public void setPropertyObject(Object propertyObject) {
        this.propertyObject = propertyObject;
    }
}
