// Stand-in for the host platform's DSOUtilsImpl.
package com.valmeto.metadata.common.datasourceoperation.util.impl;

import com.valmeto.metadata.common.datasourceoperation.Capability;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.WriteCapability;

/** Reads the signatures of a data source operation from its capabilities. */
public final class DSOUtilsImpl {
    private static final DSOUtilsImpl INSTANCE = new DSOUtilsImpl();

    public static DSOUtilsImpl getInstance() {
        return INSTANCE;
    }

    /** The first read capability of the operation, or null. */
    public ReadCapability getReadSignature(DataSourceOperation dso) {
        for (Capability capability : dso.getOperations()) {
            if (capability instanceof ReadCapability) {
                return (ReadCapability) capability;
            }
        }
        return null;
    }

    /** The first write capability of the operation, or null. */
    public WriteCapability getWriteSignature(DataSourceOperation dso) {
        for (Capability capability : dso.getOperations()) {
            if (capability instanceof WriteCapability) {
                return (WriteCapability) capability;
            }
        }
        return null;
    }
}
