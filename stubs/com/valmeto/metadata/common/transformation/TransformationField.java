// Stand-in for the host platform's TransformationField.
package com.valmeto.metadata.common.transformation;

import com.valmeto.metadata.common.core.Annotation;
import com.valmeto.metadata.common.datahandler.DataElement;
import com.valmeto.metadata.common.types.Type;
import java.util.ArrayList;
import java.util.List;

/** A field of a transformation interface; input only when not output. */
public class TransformationField extends DataElement {
    private boolean output;
    private Type type;
    private int precision;
    private int scale;
    private final List<Annotation> annotations = new ArrayList<>();

    public boolean isOutput() {
        return output;
    }

    public void setOutput(boolean output) {
        this.output = output;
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

    public List<Annotation> getAnnotations() {
        return annotations;
    }
}
