// Stand-in for the host platform's TRepWidget.
package com.valmeto.powercenter;

import java.util.ArrayList;
import java.util.List;

/** A transformation widget with its fields and eval objects. */
public class TRepWidget extends TRepTable {
    private TWidgetField field;
    private final List<TWidgetField> fieldList = new ArrayList<TWidgetField>();
    private final List<TEvalObject> evalList = new ArrayList<TEvalObject>();

    public TWidgetField getField() {
        return field;
    }

    public void setField(TWidgetField field) {
        this.field = field;
    }

    public List<TWidgetField> getFieldList() {
        return fieldList;
    }

    public List<TEvalObject> getEvalList() {
        return evalList;
    }
}
