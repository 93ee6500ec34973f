// Stand-in for the host platform's NodeType.
package com.valmeto.platform.sdk.expression;

/** Kinds of expression node; Operator and Function are the parser's own operators and built-ins. */
public enum NodeType {
    Const, PortVar, MapVar, ExtFunc, Macro, Operator, Function
}
