// Stand-in for the host platform's SDKField.
package com.valmeto.metadata.sdk.sourcedataobject;

import com.valmeto.metadata.common.types.Type;

import java.util.ArrayList;
import java.util.List;

/** A field of an SDK record: name, type, precision, scale and field attributes. */
public class SDKField {
    private String name;
    private Type type;
    private int precision;
    private int scale;
    private final List<SDKFieldAttr> fieldAttrs = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<SDKFieldAttr> getFieldAttrs() {
        return fieldAttrs;
    }
}
