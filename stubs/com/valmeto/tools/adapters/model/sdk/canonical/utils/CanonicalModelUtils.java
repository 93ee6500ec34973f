// Stand-in for the host platform's CanonicalModelUtils.
package com.valmeto.tools.adapters.model.sdk.canonical.utils;

/** Canonical model checks (compile-only: the logical graph model is not available). */
public final class CanonicalModelUtils {
    private CanonicalModelUtils() {
    }

    public static boolean isLogicalGraph(Object o) {
        throw new UnsupportedOperationException("The canonical logical graph model is not available");
    }
}
