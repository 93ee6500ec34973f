// Stand-in for the host platform's FieldDefinitionTransform.
package com.valmeto.metadata.common.mappingspec;

/** Defines one target field. */
public class FieldDefinitionTransform extends Transform {
    private Definition definition;
    private TargetField targetField;

    public Definition getDefinition() {
        return definition;
    }

    public void setDefinition(Definition definition) {
        this.definition = definition;
    }

    public TargetField getTargetField() {
        return targetField;
    }

    public void setTargetField(TargetField targetField) {
        this.targetField = targetField;
    }
}
