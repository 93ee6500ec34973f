// Stand-in for the host platform's DirectMapUtilsImpl.
package com.valmeto.metadata.common.typesystem.directmaps.util.impl;

import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.common.typesystem.directmaps.util.DirectMapUtils;
import com.valmeto.metadata.seed.platform.Platform;

import java.util.IdentityHashMap;
import java.util.Map;

/** Direct type maps: a type maps to itself within its own type system, Oracle types map to Platform by a fixed table. */
public final class DirectMapUtilsImpl implements DirectMapUtils {
    public static final DirectMapUtilsImpl INSTANCE = new DirectMapUtilsImpl();

    private final Map<DataType, DataType> oracleToPlatform = new IdentityHashMap<>();

    private DirectMapUtilsImpl() {
        oracleToPlatform.put(OracleTypeSystem.numberDT, Platform.decimalDT);
        oracleToPlatform.put(OracleTypeSystem.varchar2DT, Platform.stringDT);
    }

    @Override
    public DataType findBestDataType(TypeSystem fromTs, DataType dataType, TypeSystem toTs) {
        if (fromTs == toTs) {
            return dataType;
        }
        if (fromTs == OracleTypeSystem.typesystem && toTs == Platform.typesystem) {
            return oracleToPlatform.get(dataType);
        }
        return null;
    }
}
