// Stand-in for the host platform's ExpressionTxInstanceEditor.
package com.valmeto.platform.edit.mapping.instance.expression;

import com.valmeto.edit.configurator.Command;
import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.edit.configurator.FieldBuilder;
import com.valmeto.metadata.common.transformation.expression.ExpressionTx;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;

/** Creates expression instances and their fields. */
public class ExpressionTxInstanceEditor {
    private final EditDomain domain;

    public ExpressionTxInstanceEditor(EditDomain domain) {
        this.domain = domain;
    }

    public Command<TxInstanceHandle> createTxInstance(ContextHandle ctx, MappingHandle mapping, String name) {
        return () -> domain.createTransformation(ctx, mapping, name, new ExpressionTx());
    }

    public FieldBuilder createField(ContextHandle ctx, TxInstanceHandle instance, String name, PlatformDataType type) {
        return new FieldBuilder(domain, ctx, instance, null, name, type);
    }
}
