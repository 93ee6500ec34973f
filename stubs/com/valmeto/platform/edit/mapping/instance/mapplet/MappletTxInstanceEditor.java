// Stand-in for the host platform's MappletTxInstanceEditor.
package com.valmeto.platform.edit.mapping.instance.mapplet;

import com.valmeto.edit.configurator.Command;
import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;

/** Creates instances of a mapplet. */
public class MappletTxInstanceEditor {
    private final EditDomain domain;

    public MappletTxInstanceEditor(EditDomain domain) {
        this.domain = domain;
    }

    public Command<TxInstanceHandle> createTxInstance(ContextHandle ctx, MappingHandle mapping,
            MappletHandle handle, String name) {
        return () -> domain.createMappletInstance(ctx, mapping, handle, name);
    }
}
