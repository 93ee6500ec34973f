// Stand-in for the host platform's TargetField.
package com.valmeto.metadata.common.mappingspec;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.types.Type;

/** A field of the mapping-spec target. */
public class TargetField extends NamedElement {
    private Type type;
    private int precision;
    private int scale;
    private FieldDefinitionTransform fieldDefinitionTransform;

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

    public FieldDefinitionTransform getFieldDefinitionTransform() {
        return fieldDefinitionTransform;
    }

    public void setFieldDefinitionTransform(FieldDefinitionTransform fieldDefinitionTransform) {
        this.fieldDefinitionTransform = fieldDefinitionTransform;
    }
}
