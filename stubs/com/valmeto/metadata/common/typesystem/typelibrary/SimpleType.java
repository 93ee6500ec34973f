// Stand-in for the host platform's SimpleType.
package com.valmeto.metadata.common.typesystem.typelibrary;

import com.valmeto.metadata.common.types.Type;
import com.valmeto.metadata.common.typesystem.DataType;

/** A type that wraps a single data type. */
public class SimpleType extends Type {
    private DataType dataType;

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }
}
