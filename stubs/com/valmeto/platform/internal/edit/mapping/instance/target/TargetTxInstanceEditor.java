// Stand-in for the host platform's TargetTxInstanceEditor.
package com.valmeto.platform.internal.edit.mapping.instance.target;

import com.valmeto.edit.configurator.Command;
import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;

/** Creates target instances that write a DSO. */
public class TargetTxInstanceEditor {
    private final EditDomain domain;

    public TargetTxInstanceEditor(EditDomain domain) {
        this.domain = domain;
    }

    public Command<TxInstanceHandle> createTxInstance(ContextHandle ctx, MappingHandle mapping,
            ResourceEntityHandle handle, String name) {
        return () -> domain.createTarget(ctx, mapping, handle, name);
    }
}
