// Stand-in for the host platform's ComplexASOUtils.
package com.valmeto.tools.adapters.model.sdk.canonical.utils;

import com.valmeto.adapter.sdkadapter.aso.D_ASO;
import com.valmeto.adapter.sdkadapter.aso.D_ASOOperation;
import com.valmeto.adapter.sdkadapter.aso.D_ComplexASO;

/** Tells adapter objects and their operations apart, and finds the adapter object behind either. */
public final class ComplexASOUtils {
    private ComplexASOUtils() {
    }

    public static boolean isComplexASO(Object o) {
        return o instanceof D_ComplexASO;
    }

    public static boolean isASOOperation(Object o) {
        return o instanceof D_ASOOperation;
    }

    /** The object itself if it is an adapter object, the base adapter object of an operation, else null. */
    public static D_ASO getASO(Object o) {
        if (o instanceof D_ASO) {
            return (D_ASO) o;
        }
        return o instanceof D_ASOOperation ? ((D_ASOOperation) o).getBaseASO() : null;
    }
}
