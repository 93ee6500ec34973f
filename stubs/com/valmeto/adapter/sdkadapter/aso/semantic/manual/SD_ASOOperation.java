// Stand-in for the host platform's SD_ASOOperation.
package com.valmeto.adapter.sdkadapter.aso.semantic.manual;

import com.valmeto.adapter.sdkadapter.aso.D_ASOOperation;

/** The semantic layer of an adapter operation (compile-only: no semantic layer exists without the adapter SDK). */
public interface SD_ASOOperation {
    static SD_ASOOperation getSemanticObject(D_ASOOperation operation) {
        throw new UnsupportedOperationException("The adapter SDK semantic layer is not available");
    }

    Object getOwnedCapabilityType(int index);
}
