// Stand-in for the host platform's IOperandMetadata.
package com.valmeto.platform.sdk.expression;

/** Type of an operand, and its value when it is a constant. */
public interface IOperandMetadata {
    Type getType();

    boolean isConstant();

    Object getValue();
}
