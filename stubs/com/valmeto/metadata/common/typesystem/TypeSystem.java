// Stand-in for the host platform's TypeSystem.
package com.valmeto.metadata.common.typesystem;

import java.util.ArrayList;
import java.util.List;

/** A type system and its data types. */
public class TypeSystem {
    private String name;
    private final List<DataType> dataTypes = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }
}
