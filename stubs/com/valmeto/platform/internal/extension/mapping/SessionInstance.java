// Stand-in for the host platform's SessionInstance.
package com.valmeto.platform.internal.extension.mapping;

import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.transformation.AbstractTransformation;

/** A live transformation instance and its transformation. */
public class SessionInstance {
    private final Instance txInstance;

    public SessionInstance(Instance txInstance) {
        this.txInstance = txInstance;
    }

    public Instance getTxInstance() {
        return txInstance;
    }

    public AbstractTransformation getNRUTx() {
        return txInstance.getTransformation();
    }
}
