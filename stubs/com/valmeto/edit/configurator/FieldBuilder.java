// Stand-in for the host platform's FieldBuilder.
package com.valmeto.edit.configurator;

import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.editfw.editdomain.ContextHandle;

/** Creates a field: pass-through (output) by default, input only, or an output holding an expression. */
public class FieldBuilder {
    private final EditDomain domain;
    private final ContextHandle ctx;
    private final Object handle;
    private final String group;
    private final String name;
    private final PlatformDataType type;
    private long precision;
    private int scale;
    private boolean output = true;
    private String expression;

    public FieldBuilder(EditDomain domain, ContextHandle ctx, Object handle, String group, String name,
            PlatformDataType type) {
        this.domain = domain;
        this.ctx = ctx;
        this.handle = handle;
        this.group = group;
        this.name = name;
        this.type = type;
    }

    public FieldBuilder inputOnly() {
        output = false;
        return this;
    }

    public FieldBuilder expression(String expression) {
        this.expression = expression;
        return this;
    }

    public FieldBuilder precision(long precision) {
        this.precision = precision;
        return this;
    }

    public FieldBuilder scale(int scale) {
        this.scale = scale;
        return this;
    }

    public FieldBuilder output(boolean output) {
        this.output = output;
        return this;
    }

    public void queue() {
        domain.addField(ctx, handle, group, name, type, precision, scale, output, expression);
    }
}
