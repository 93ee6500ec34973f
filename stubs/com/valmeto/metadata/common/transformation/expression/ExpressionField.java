// Stand-in for the host platform's ExpressionField.
package com.valmeto.metadata.common.transformation.expression;

import com.valmeto.metadata.common.transformation.TransformationField;

/** An expression transformation field; an output holding an expression, or a variable. */
public class ExpressionField extends TransformationField {
    private String expression;
    private boolean variable;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public boolean isVariable() {
        return variable;
    }

    public void setVariable(boolean variable) {
        this.variable = variable;
    }
}
