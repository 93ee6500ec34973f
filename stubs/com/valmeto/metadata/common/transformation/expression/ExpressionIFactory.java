// Stand-in for the host platform's ExpressionIFactory.
package com.valmeto.metadata.common.transformation.expression;

/** Creates expression transformation objects. */
public interface ExpressionIFactory {
    ExpressionIFactory I_INSTANCE = new ExpressionIFactory() {
    };

    default ExpressionField createExpressionField() {
        return new ExpressionField();
    }
}
