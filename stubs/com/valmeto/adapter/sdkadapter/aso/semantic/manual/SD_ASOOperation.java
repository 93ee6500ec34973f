// Stand-in for the host platform's SD_ASOOperation.
package com.valmeto.adapter.sdkadapter.aso.semantic.manual;

import com.valmeto.adapter.sdkadapter.aso.D_ASOOperation;
import com.valmeto.adapter.sdkadapter.aso.D_ComplexASO;

/** The semantic object of an adapter operation; the adapter implements it. */
public interface SD_ASOOperation {
    /** The operation's semantic object in its base object's layer, or null when that layer is not built. */
    static SD_ASOOperation getSemanticObject(D_ASOOperation operation) {
        SD_ComplexASO layer = SD_ComplexASO.getSemanticObject((D_ComplexASO) operation.getBaseASO());
        return layer == null ? null : layer.getSemanticOperation(operation);
    }

    Object getOwnedCapabilityType(int index);
}
