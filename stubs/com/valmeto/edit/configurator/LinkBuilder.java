// Stand-in for the host platform's LinkBuilder.
package com.valmeto.edit.configurator;

import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;

/** Links (or creates and links) fields between two instances, in optional groups. */
public class LinkBuilder {
    private final EditDomain domain;
    private final ContextHandle ctx;
    private final TxInstanceHandle from;
    private final TxInstanceHandle to;
    private final String spec;
    private final boolean create;
    private String outputGroup;
    private String inputGroup;

    public LinkBuilder(EditDomain domain, ContextHandle ctx, TxInstanceHandle from, TxInstanceHandle to, String spec,
            boolean create) {
        this.domain = domain;
        this.ctx = ctx;
        this.from = from;
        this.to = to;
        this.spec = spec;
        this.create = create;
    }

    public LinkBuilder outputGroupName(String group) {
        outputGroup = group;
        return this;
    }

    public LinkBuilder inputGroupName(String group) {
        inputGroup = group;
        return this;
    }

    public void queue() {
        domain.link(ctx, from, outputGroup, to, inputGroup, spec, create);
    }
}
