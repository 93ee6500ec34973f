// Stand-in for the host platform's TxHandlerConfig.
package com.valmeto.metadata.common.txhandlerconfig;

import com.valmeto.metadata.common.mapping.Instance;

/** The runtime handler configuration of a transformation instance. */
public class TxHandlerConfig {
    private Instance txInstance;
    private Object selectedAdapter;

    public Instance getTxInstance() {
        return txInstance;
    }

    public void setTxInstance(Instance txInstance) {
        this.txInstance = txInstance;
    }

    public Object getSelectedAdapter() {
        return selectedAdapter;
    }

    public void setSelectedAdapter(Object selectedAdapter) {
        this.selectedAdapter = selectedAdapter;
    }
}
