// Stand-in for the host platform's PMObjectType.
package com.valmeto.powercenter;

/** Kind of a repository widget. */
public enum PMObjectType {
    PM_SOURCE_WIDGET,
    PM_DATASRCQUAL_WIDGET,
    PM_JOINER_WIDGET,
    PM_FILTER_WIDGET,
    PM_EXPR_WIDGET,
    PM_LOOKUP_WIDGET,
    PM_OUTPUT_WIDGET,
    PM_MAPPLET_WIDGET
}
