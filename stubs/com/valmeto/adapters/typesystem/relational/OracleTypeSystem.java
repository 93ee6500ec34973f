// Stand-in for the host platform's OracleTypeSystem.
package com.valmeto.adapters.typesystem.relational;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;

/** The Oracle type system and its data types: static singletons, compared by identity. */
public final class OracleTypeSystem {
    public static final TypeSystem typesystem = typeSystem("Oracle");
    public static final DataType blobDT = dataType("blob");
    public static final DataType charDT = dataType("char");
    public static final DataType clobDT = dataType("clob");
    public static final DataType dateDT = dataType("date");
    public static final DataType longDT = dataType("long");
    public static final DataType longRawDT = dataType("long raw");
    public static final DataType ncharDT = dataType("nchar");
    public static final DataType nclobDT = dataType("nclob");
    public static final DataType numberDT = dataType("number");
    public static final DataType numberpsDT = dataType("number(p,s)");
    public static final DataType nvarchar2DT = dataType("nvarchar2");
    public static final DataType rawDT = dataType("raw");
    public static final DataType varcharDT = dataType("varchar");
    public static final DataType varchar2DT = dataType("varchar2");

    private OracleTypeSystem() {
    }

    private static TypeSystem typeSystem(String name) {
        TypeSystem ts = new TypeSystem();
        ts.setName(name);
        return ts;
    }

    private static DataType dataType(String name) {
        DataType dt = new DataType();
        dt.setName(name);
        return dt;
    }
}
