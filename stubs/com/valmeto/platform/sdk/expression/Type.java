// Stand-in for the host platform's expression Type.
package com.valmeto.platform.sdk.expression;

/** Data types of the expression language. */
public enum Type {
    INT, HIPRECDECIMAL, FLOAT, UNISTRING, STRING, DATE, BINARY
}
