// Stand-in for the host platform's IOperandMetadataImpl.
package com.valmeto.platform.sdk.expression;

/** Operand metadata; the operand is constant iff it has a value. The precision is not kept. */
public class IOperandMetadataImpl implements IOperandMetadata {
    private final Type type;
    private Object value;

    public IOperandMetadataImpl(Type type, int precision) {
        this.type = type;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean isConstant() {
        return value != null;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
