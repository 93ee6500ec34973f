// Stand-in for the host platform's IFunctionMetadata.
package com.valmeto.platform.sdk.expression;

/** Signature of a function known to a parser context. */
public interface IFunctionMetadata {
    IOperandMetadata getReturnMetadata();
}
