// Stand-in for the host platform's PWXASOOperationField.
package com.valmeto.metadata.pwx.asooperation;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;

/** A field of a PWX operation: its read feature and its PWX column. */
public class PWXASOOperationField {
    private StructuralFeature readFeature;
    private NamedElement _pwxColumn;

    public StructuralFeature getReadFeature() {
        return readFeature;
    }

    public void setReadFeature(StructuralFeature readFeature) {
        this.readFeature = readFeature;
    }

    public NamedElement get_pwxColumn() {
        return _pwxColumn;
    }

    public void set_pwxColumn(NamedElement _pwxColumn) {
        this._pwxColumn = _pwxColumn;
    }
}
