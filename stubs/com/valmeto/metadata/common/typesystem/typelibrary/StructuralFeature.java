// Stand-in for the host platform's StructuralFeature.
package com.valmeto.metadata.common.typesystem.typelibrary;

import com.valmeto.metadata.common.types.Type;

/** A named, typed feature of a complex type. */
public class StructuralFeature {
    private String name;
    private Type type;
    private int precision;
    private int scale;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
