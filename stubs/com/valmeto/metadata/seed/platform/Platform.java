// Stand-in for the host platform's Platform.
package com.valmeto.metadata.seed.platform;

import com.valmeto.metadata.common.typesystem.DataType;

/** The platform data types: static singletons, compared by identity. */
public final class Platform {
    public static final DataType integerDT = dataType("integer");
    public static final DataType bigIntegerDT = dataType("bigint");
    public static final DataType decimalDT = dataType("decimal");
    public static final DataType doubleDT = dataType("double");
    public static final DataType stringDT = dataType("string");
    public static final DataType dateDT = dataType("date/time");

    private Platform() {
    }

    private static DataType dataType(String name) {
        DataType dt = new DataType();
        dt.setName(name);
        return dt;
    }
}
