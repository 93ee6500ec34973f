// Stand-in for the host platform's ReadTxInstanceEditor.
package com.valmeto.platform.edit.mapping.instance.readdataobject;

import com.valmeto.edit.configurator.Command;
import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.platform.edit.dataobject.DataObjectHandle;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;

/** Creates instances that read a canonical data object. */
public class ReadTxInstanceEditor {
    private final EditDomain domain;

    public ReadTxInstanceEditor(EditDomain domain) {
        this.domain = domain;
    }

    public Command<TxInstanceHandle> createTxInstance(ContextHandle ctx, MappingHandle mapping,
            DataObjectHandle handle, String name) {
        return () -> domain.createRead(ctx, mapping, handle, name);
    }
}
