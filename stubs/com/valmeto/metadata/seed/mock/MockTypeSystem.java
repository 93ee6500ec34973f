// Stand-in for the host platform's MockTypeSystem.
package com.valmeto.metadata.seed.mock;

import com.valmeto.metadata.common.typesystem.DataType;

/** The mock SDK data types: static singletons, compared by identity. */
public final class MockTypeSystem {
    public static final DataType integerDT = dataType("integer");
    public static final DataType stringDT = dataType("string");
    public static final DataType dateDT = dataType("date");
    public static final DataType floatDT = dataType("float");

    private MockTypeSystem() {
    }

    private static DataType dataType(String name) {
        DataType dt = new DataType();
        dt.setName(name);
        return dt;
    }
}
