// Stand-in for the host platform's ExpressionDefinition.
package com.valmeto.metadata.common.mappingspec;

/** A field defined by an expression. */
public class ExpressionDefinition extends Definition {
    private String expression;
    private String description;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
