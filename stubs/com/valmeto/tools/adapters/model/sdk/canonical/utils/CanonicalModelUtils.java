// Stand-in for the host platform's CanonicalModelUtils.
package com.valmeto.tools.adapters.model.sdk.canonical.utils;

/** Canonical model checks. */
public final class CanonicalModelUtils {
    private CanonicalModelUtils() {
    }

    /** False: the stand-in model has no logical graph type, so no object is a logical graph. */
    public static boolean isLogicalGraph(Object o) {
        return false;
    }
}
