// Stand-in for the host platform's TypeSystemUtils.
package com.valmeto.metadata.common.typesystem.util;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;

/** Finds the data types of a type system. */
public final class TypeSystemUtils {
    public static final TypeSystemUtils INSTANCE = new TypeSystemUtils();

    private TypeSystemUtils() {
    }

    /** The data type of that name in the type system, or null. */
    public DataType getDataType(TypeSystem ts, String name) {
        for (DataType type : ts.getDataTypes()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
