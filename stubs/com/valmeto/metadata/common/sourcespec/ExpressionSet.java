// Stand-in for the host platform's ExpressionSet.
package com.valmeto.metadata.common.sourcespec;

import java.util.ArrayList;
import java.util.List;

/** Derived fields computed by expressions. */
public class ExpressionSet extends DerivedFieldSet {
    private final List<BoundExpression> expressions = new ArrayList<>();

    public List<BoundExpression> getExpressions() {
        return expressions;
    }
}
