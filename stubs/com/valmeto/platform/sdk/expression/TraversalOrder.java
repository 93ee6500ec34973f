// Stand-in for the host platform's TraversalOrder.
package com.valmeto.platform.sdk.expression;

/** Order in which a visitor sees the nodes. */
public enum TraversalOrder {
    PRE_ORDER
}
