// Stand-in for the host platform's CommonOptionsUtil.
package com.valmeto.ics.services.util;

import com.valmeto.metadata.services.ics.service.CommonOptions;

/** Helpers for catalog options. */
public final class CommonOptionsUtil {
    private CommonOptionsUtil() {
    }

    public static void setIncludeChildren(CommonOptions options) {
        options.setIncludeChildren(true);
    }
}
