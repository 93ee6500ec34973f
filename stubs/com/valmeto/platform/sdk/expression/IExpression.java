// Stand-in for the host platform's IExpression.
package com.valmeto.platform.sdk.expression;

/** An expression parser that walks a parsed expression with a visitor. */
public interface IExpression {
    Object visit(String expression, IVisitor visitor, TraversalOrder order, boolean flag);

    void dispose();
}
