// Stand-in for the host platform's SAD_Factory.
package com.valmeto.adapter.sdkadapter.aso.semantic.auto;

import com.valmeto.adapter.sdkadapter.aso.D_ComplexASO;
import com.valmeto.adapter.sdkadapter.aso.semantic.manual.SD_ComplexASO;
import com.valmeto.adapter.sdkadapter.logical.semantic.manual.SL_Factory;

/** The semantic factory of an adapter; the adapter implements it and registers it with the ExtensionManager. */
public interface SAD_Factory extends SL_Factory {
    /** Builds the semantic layer of one of the adapter's objects. */
    SD_ComplexASO createSemanticLayer(D_ComplexASO aso);
}
