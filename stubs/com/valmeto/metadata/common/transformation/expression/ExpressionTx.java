// Stand-in for the host platform's ExpressionTx.
package com.valmeto.metadata.common.transformation.expression;

import com.valmeto.metadata.common.transformation.AbstractTransformation;

/** An expression transformation. */
public class ExpressionTx extends AbstractTransformation {
}
