// Stand-in for the host platform's BoundExpression.
package com.valmeto.metadata.common.sourcespec;

import com.valmeto.metadata.common.types.Type;

/** One derived output field and the expression that computes it. */
public class BoundExpression {
    private String name;
    private Type type;
    private int precision;
    private int scale;
    private String expression;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
