// Stand-in for the host platform's IParserContext.
package com.valmeto.platform.sdk.expression;

/** Resolves the names, functions and tokens of an expression. */
public interface IParserContext {
    IFunctionMetadata findFunctionMetadata(String token, IOperandMetadata[] arguments);

    IOperandMetadata findOperandMetadata(String token);

    int findToken(String string, int startPos);
}
