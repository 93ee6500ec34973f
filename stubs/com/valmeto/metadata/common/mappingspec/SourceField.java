// Stand-in for the host platform's SourceField.
package com.valmeto.metadata.common.mappingspec;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.types.Type;

/** A field of a mapping-spec source. */
public class SourceField extends NamedElement {
    private Type type;
    private int precision;
    private int scale;
    private Source source;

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

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }
}
