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
        for (DataType text : new DataType[] {OracleTypeSystem.charDT, OracleTypeSystem.ncharDT, OracleTypeSystem.varcharDT,
            OracleTypeSystem.varchar2DT, OracleTypeSystem.nvarchar2DT}) {
            oracleToPlatform.put(text, Platform.stringDT);
        }
        for (DataType text : new DataType[] {OracleTypeSystem.longDT, OracleTypeSystem.clobDT, OracleTypeSystem.nclobDT}) {
            oracleToPlatform.put(text, Platform.textDT);
        }
        for (DataType binary : new DataType[] {OracleTypeSystem.rawDT, OracleTypeSystem.longRawDT, OracleTypeSystem.blobDT}) {
            oracleToPlatform.put(binary, Platform.binaryDT);
        }
        oracleToPlatform.put(OracleTypeSystem.numberDT, Platform.decimalDT);
        oracleToPlatform.put(OracleTypeSystem.numberpsDT, Platform.decimalDT);
        oracleToPlatform.put(OracleTypeSystem.dateDT, Platform.dateDT);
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
