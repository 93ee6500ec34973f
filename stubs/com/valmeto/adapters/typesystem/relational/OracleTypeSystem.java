// Stand-in for the host platform's OracleTypeSystem.
package com.valmeto.adapters.typesystem.relational;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;

/** The Oracle type system and its data types: static singletons, each contained by the type system. */
public final class OracleTypeSystem {
    public static final TypeSystem typesystem = typeSystem("Oracle");
    public static final DataType numberDT = dataType("number");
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
        IMFRuntime.getInstance().getIObjectInfo(dt).setContainer(typesystem);
        return dt;
    }
}
