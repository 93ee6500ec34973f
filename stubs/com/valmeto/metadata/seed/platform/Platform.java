// Stand-in for the host platform's Platform.
package com.valmeto.metadata.seed.platform;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;

/** The platform type system and its data types: static singletons, compared by identity. */
public final class Platform {
    public static final TypeSystem typesystem = new TypeSystem();
    public static final DataType integerDT = dataType("integer");
    public static final DataType bigIntegerDT = dataType("bigint");
    public static final DataType decimalDT = dataType("decimal");
    public static final DataType doubleDT = dataType("double");
    public static final DataType stringDT = dataType("string");
    public static final DataType textDT = dataType("text");
    public static final DataType dateDT = dataType("date/time");
    public static final DataType binaryDT = dataType("binary");
    public static final DataType anyDT = dataType("any");

    private Platform() {
    }

    private static DataType dataType(String name) {
        DataType dt = new DataType();
        dt.setName(name);
        typesystem.getDataTypes().add(dt);
        return dt;
    }
}
