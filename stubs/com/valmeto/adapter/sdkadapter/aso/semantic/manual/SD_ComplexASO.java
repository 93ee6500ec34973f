// Stand-in for the host platform's SD_ComplexASO.
package com.valmeto.adapter.sdkadapter.aso.semantic.manual;

import com.valmeto.adapter.sdkadapter.aso.D_ComplexASO;
import com.valmeto.adapter.sdkadapter.aso.semantic.auto.SAD_Factory;

/** The semantic layer of a complex adapter object (compile-only: no semantic layer exists without the adapter SDK). */
public interface SD_ComplexASO {
    static SD_ComplexASO getSemanticObject(D_ComplexASO aso) {
        throw new UnsupportedOperationException("The adapter SDK semantic layer is not available");
    }

    static SD_ComplexASO buildCompleteSemanticLayer(D_ComplexASO aso, SAD_Factory factory, boolean complete) {
        throw new UnsupportedOperationException("The adapter SDK semantic layer is not available");
    }
}
