// Stand-in for the host platform's DirectMapUtilsImpl.
package com.valmeto.metadata.common.typesystem.directmaps.util.impl;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.common.typesystem.directmaps.util.DirectMapUtils;

/** Direct type maps; a type maps to itself within its own type system, and no other map is known here. */
public final class DirectMapUtilsImpl implements DirectMapUtils {
    public static final DirectMapUtilsImpl INSTANCE = new DirectMapUtilsImpl();

    private DirectMapUtilsImpl() {
    }

    @Override
    public DataType findBestDataType(TypeSystem fromTs, DataType dataType, TypeSystem toTs) {
        if (fromTs == toTs) {
            return dataType;
        }
        return null;
    }
}
