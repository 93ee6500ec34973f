// Stand-in for the host platform's RuntimeCharacteristic.
package com.valmeto.metadata.common.runtime;

import com.valmeto.metadata.common.mapping.Characteristic;
import com.valmeto.metadata.common.txhandlerconfig.TxHandlerConfig;
import java.util.ArrayList;
import java.util.List;

/** The runtime characteristic of a mapping, with a handler per source and target instance. */
public class RuntimeCharacteristic extends Characteristic {
    private final List<TxHandlerConfig> handlers = new ArrayList<>();

    public List<TxHandlerConfig> getHandlers() {
        return handlers;
    }
}
