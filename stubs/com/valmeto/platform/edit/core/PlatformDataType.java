// Stand-in for the host platform's PlatformDataType.
package com.valmeto.platform.edit.core;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.seed.platform.Platform;

/** A platform data type, found by its name. */
public final class PlatformDataType {
    private final DataType dataType;

    private PlatformDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /** The platform type of that name, or null. */
    public static PlatformDataType getByName(String name) {
        DataType[] types = {Platform.integerDT, Platform.bigIntegerDT, Platform.decimalDT, Platform.doubleDT,
            Platform.stringDT, Platform.textDT, Platform.dateDT, Platform.binaryDT, Platform.anyDT};
        for (DataType type : types) {
            if (type.getName().equals(name)) {
                return new PlatformDataType(type);
            }
        }
        return null;
    }

    public String getName() {
        return dataType.getName();
    }

    public DataType getDataType() {
        return dataType;
    }
}
