// Stand-in for the host platform's Platform.
package com.valmeto.metadata.seed.platform;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;

/** The platform type system and its data types (seeds). */
public final class Platform {
    public static final TypeSystem typesystem = new TypeSystem();
    public static final DataType integerDT = seed("integer");
    public static final DataType bigIntegerDT = seed("bigint");
    public static final DataType decimalDT = seed("decimal");
    public static final DataType doubleDT = seed("double");
    public static final DataType stringDT = seed("string");
    public static final DataType textDT = seed("text");
    public static final DataType dateDT = seed("date/time");
    public static final DataType binaryDT = seed("binary");
    public static final DataType anyDT = seed("any");

    private Platform() {
    }

    private static DataType seed(String name) {
        DataType dt = new DataType();
        dt.setName(name);
        return dt;
    }
}
