// Stand-in for the host platform's LookupField.
package com.valmeto.metadata.common.transformation.lookup;

import com.valmeto.metadata.common.transformation.TransformationField;

/** A lookup field; a lookup input when isInput(), else a column of the lookup source. */
public class LookupField extends TransformationField {
    private boolean input;
    private Object defaultValue;

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
