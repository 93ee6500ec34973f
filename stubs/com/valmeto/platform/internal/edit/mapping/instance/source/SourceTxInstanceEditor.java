// Stand-in for the host platform's SourceTxInstanceEditor.
package com.valmeto.platform.internal.edit.mapping.instance.source;

import com.valmeto.edit.configurator.Command;
import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;

/** Creates source instances that read a DSO. */
public class SourceTxInstanceEditor {
    private final EditDomain domain;

    public SourceTxInstanceEditor(EditDomain domain) {
        this.domain = domain;
    }

    public Command<TxInstanceHandle> createTxInstance(ContextHandle ctx, MappingHandle mapping,
            ResourceEntityHandle handle, String name) {
        return () -> domain.createSource(ctx, mapping, handle, name);
    }
}
