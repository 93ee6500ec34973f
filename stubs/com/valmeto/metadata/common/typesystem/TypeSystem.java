// Stand-in for the host platform's TypeSystem.
package com.valmeto.metadata.common.typesystem;

import java.util.ArrayList;
import java.util.List;

/** A type system and its data types. */
public class TypeSystem {
    private final List<DataType> dataTypes = new ArrayList<>();

    public List<DataType> getDataTypes() {
        return dataTypes;
    }
}
