// Stand-in for the host platform's PMExpressionType.
package com.valmeto.powercenter;

/** Kind of an eval object's expression. */
public enum PMExpressionType {
    PM_EXPRESSION_GENERAL
}
