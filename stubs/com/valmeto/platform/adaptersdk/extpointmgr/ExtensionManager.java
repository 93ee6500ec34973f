// Stand-in for the host platform's ExtensionManager.
package com.valmeto.platform.adaptersdk.extpointmgr;

import com.valmeto.adapter.sdkadapter.aso.semantic.auto.SAD_Factory;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Looks up adapter extensions: the semantic factories that adapters install, by extension id and NMO type. */
public class ExtensionManager {
    private static final ExtensionManager INSTANCE = new ExtensionManager();

    private final Map<List<String>, SAD_Factory> semanticFactories = new ConcurrentHashMap<>();

    public static ExtensionManager getInstance() {
        return INSTANCE;
    }

    /** Installs an adapter's semantic factory for its extension id and NMO type. */
    public void registerSemanticDFactory(String extensionId, String nmoType, SAD_Factory factory) {
        semanticFactories.put(Arrays.asList(extensionId, nmoType), factory);
    }

    public SAD_Factory getSemanticDFactoryInstance(String extensionId, String nmoType) {
        SAD_Factory factory = semanticFactories.get(Arrays.asList(extensionId, nmoType));
        if (factory == null) {
            throw new UnsupportedOperationException(
                    "No adapter extension " + extensionId + "/" + nmoType + " is installed");
        }
        return factory;
    }

    public Object getMetaDataSemanticFactoryExtension(String extensionId, String nmoType) {
        throw new UnsupportedOperationException("No adapter extension " + extensionId + "/" + nmoType + " is installed");
    }
}
