// Stand-in for the host platform's FlatFileTypeSystem.
package com.valmeto.metadata.seed.flatbyte;

import com.valmeto.metadata.common.typesystem.DataType;

/** The flat file data types: static singletons, compared by identity. */
public final class FlatFileTypeSystem {
    public static final DataType stringDT = dataType("string");
    public static final DataType intDT = dataType("int");
    public static final DataType bigIntegerDT = dataType("bigint");
    public static final DataType datetimeDT = dataType("datetime");
    public static final DataType doubleDT = dataType("double");
    public static final DataType numberDT = dataType("number");

    private FlatFileTypeSystem() {
    }

    private static DataType dataType(String name) {
        DataType dt = new DataType();
        dt.setName(name);
        return dt;
    }
}
