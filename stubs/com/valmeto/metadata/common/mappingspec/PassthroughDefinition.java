// Stand-in for the host platform's PassthroughDefinition.
package com.valmeto.metadata.common.mappingspec;

/** A field passed through from a source field. */
public class PassthroughDefinition extends Definition {
    private SourceField sourceField;

    public SourceField getSourceField() {
        return sourceField;
    }

    public void setSourceField(SourceField sourceField) {
        this.sourceField = sourceField;
    }
}
