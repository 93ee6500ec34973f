// Stand-in for the host platform's TEvalObject.
package com.valmeto.powercenter;

import java.util.ArrayList;
import java.util.List;

/** An expression that computes an output field of a widget. */
public class TEvalObject {
    private String name;
    private int status;
    private String expression;
    private PMExpressionType expressionType;
    private String comments;
    private TRepWidget widget;
    private TRepWidget parent;
    private TWidgetField outField;
    private final List<TWidgetField> outputFieldList = new ArrayList<TWidgetField>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setExpressionType(PMExpressionType expressionType) {
        this.expressionType = expressionType;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setWidget(TRepWidget widget) {
        this.widget = widget;
    }

    public void setParent(TRepWidget parent) {
        this.parent = parent;
    }

    public void setOutField(TWidgetField outField) {
        this.outField = outField;
    }

    public List<TWidgetField> getOutputFieldList() {
        return outputFieldList;
    }
}
