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

    public NamedElement get_pwxColumn() {
        return _pwxColumn;
    }
}
