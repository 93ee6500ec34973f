// Stand-in for the host platform's CreateLookupTxInstanceFieldBuilder.
package com.valmeto.platform.edit.mapping.instance.lookup;

import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;

/** Creates a lookup field; input only if so marked. */
public class CreateLookupTxInstanceFieldBuilder {
    private final EditDomain domain;
    private final ContextHandle ctx;
    private final TxInstanceHandle lookup;
    private final String name;
    private final PlatformDataType type;
    private boolean output = true;
    private int precision;
    private int scale;

    public CreateLookupTxInstanceFieldBuilder(EditDomain domain, ContextHandle ctx, TxInstanceHandle lookup,
            String name, PlatformDataType type) {
        this.domain = domain;
        this.ctx = ctx;
        this.lookup = lookup;
        this.name = name;
        this.type = type;
    }

    public CreateLookupTxInstanceFieldBuilder inputOnly() {
        output = false;
        return this;
    }

    public CreateLookupTxInstanceFieldBuilder precision(int precision) {
        this.precision = precision;
        return this;
    }

    public CreateLookupTxInstanceFieldBuilder scale(int scale) {
        this.scale = scale;
        return this;
    }

    public void queue() {
        domain.addField(ctx, lookup, null, name, type, precision, scale, output, null);
    }
}
