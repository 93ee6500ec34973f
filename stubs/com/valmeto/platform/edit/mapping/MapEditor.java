// Stand-in for the host platform's MapEditor.
package com.valmeto.platform.edit.mapping;

import com.valmeto.edit.configurator.Command;
import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.resource.ResourceHandle;

/** Creates mappings and links their instances. */
public class MapEditor {
    private final EditDomain domain;

    public MapEditor(EditDomain domain) {
        this.domain = domain;
    }

    public Command<MappingHandle> createMapping(ContextHandle ctx, ResourceHandle resource, String name) {
        return () -> domain.createMapping(name, false);
    }

    /** Links output "a" to the existing field "b" for each "a>b". */
    public void link(ContextHandle ctx, TxInstanceHandle from, String fromGroup, TxInstanceHandle to, String toGroup,
            String spec) {
        domain.link(ctx, from, fromGroup, to, toGroup, spec, false);
    }

    /** For "*" (all outputs) or blank-separated names, creates each missing field in {@code to}, then links it. */
    public void createAndLink(ContextHandle ctx, TxInstanceHandle from, String fromGroup, TxInstanceHandle to,
            String toGroup, String spec) {
        domain.link(ctx, from, fromGroup, to, toGroup, spec, true);
    }
}
