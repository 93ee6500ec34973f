// Stand-in for the host platform's OracleTypeSystem.
package com.valmeto.adapters.typesystem.relational;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;

/** The Oracle type system and its data types: static singletons, each contained by the type system. */
public final class OracleTypeSystem {
    public static final TypeSystem typesystem = new TypeSystem();
    public static final DataType blobDT = dataType("BLOB");
    public static final DataType charDT = dataType("CHAR");
    public static final DataType clobDT = dataType("CLOB");
    public static final DataType dateDT = dataType("DATE");
    public static final DataType longDT = dataType("LONG");
    public static final DataType longRawDT = dataType("LONG RAW");
    public static final DataType ncharDT = dataType("NCHAR");
    public static final DataType nclobDT = dataType("NCLOB");
    public static final DataType numberDT = dataType("NUMBER");
    public static final DataType numberpsDT = dataType("NUMBER(P,S)");
    public static final DataType nvarchar2DT = dataType("NVARCHAR2");
    public static final DataType rawDT = dataType("RAW");
    public static final DataType varcharDT = dataType("VARCHAR");
    public static final DataType varchar2DT = dataType("VARCHAR2");

    private OracleTypeSystem() {
    }

    private static DataType dataType(String name) {
        DataType dt = new DataType();
        dt.setName(name);
        IMFRuntime.getInstance().getIObjectInfo(dt).setContainer(typesystem);
        return dt;
    }
}
