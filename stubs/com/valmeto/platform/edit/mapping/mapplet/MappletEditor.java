// Stand-in for the host platform's MappletEditor.
package com.valmeto.platform.edit.mapping.mapplet;

import com.valmeto.edit.configurator.Command;
import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.edit.configurator.FieldBuilder;
import com.valmeto.edit.configurator.LinkBuilder;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.resource.ResourceHandle;

/** Creates mapplets, their input and output groups and fields, and links. */
public class MappletEditor {
    private final EditDomain domain;

    public MappletEditor(EditDomain domain) {
        this.domain = domain;
    }

    public Command<MappletHandle> createMapplet(ContextHandle ctx, ResourceHandle resource, String name) {
        return () -> (MappletHandle) domain.createMapping(name, true);
    }

    public TxInstanceHandle addOutputInstance(ContextHandle ctx, MappletHandle mapplet, String group) {
        return domain.createMappletInterface(ctx, mapplet, group, true);
    }

    public TxInstanceHandle addInputInstance(ContextHandle ctx, MappletHandle mapplet, String group) {
        return domain.createMappletInterface(ctx, mapplet, group, false);
    }

    public FieldBuilder addOutputField(ContextHandle ctx, MappletHandle mapplet, String group, String name,
            PlatformDataType type) {
        return new FieldBuilder(domain, ctx, mapplet, group, name, type).output(false);
    }

    public FieldBuilder addInputField(ContextHandle ctx, MappletHandle mapplet, String group, String name,
            PlatformDataType type) {
        return new FieldBuilder(domain, ctx, mapplet, group, name, type);
    }

    public LinkBuilder link(ContextHandle ctx, TxInstanceHandle from, TxInstanceHandle to, String spec) {
        return new LinkBuilder(domain, ctx, from, to, spec, false);
    }

    public LinkBuilder createAndLink(ContextHandle ctx, TxInstanceHandle from, TxInstanceHandle to, String spec) {
        return new LinkBuilder(domain, ctx, from, to, spec, true);
    }

    /** Groups always match their fields here, so there is nothing to synchronize. */
    public void syncInterfaceCardinality(ContextHandle ctx, MappletHandle mapplet) {
    }
}
