// Stand-in for the host platform's ExtensionManager.
package com.valmeto.platform.adaptersdk.extpointmgr;

import com.valmeto.adapter.sdkadapter.aso.semantic.auto.SAD_Factory;

/** Looks up adapter extensions (compile-only: no adapter extensions are installed). */
public class ExtensionManager {
    private static final ExtensionManager INSTANCE = new ExtensionManager();

    public static ExtensionManager getInstance() {
        return INSTANCE;
    }

    public SAD_Factory getSemanticDFactoryInstance(String extensionId, String nmoType) {
        throw new UnsupportedOperationException("No adapter extension " + extensionId + "/" + nmoType + " is installed");
    }

    public Object getMetaDataSemanticFactoryExtension(String extensionId, String nmoType) {
        throw new UnsupportedOperationException("No adapter extension " + extensionId + "/" + nmoType + " is installed");
    }
}
