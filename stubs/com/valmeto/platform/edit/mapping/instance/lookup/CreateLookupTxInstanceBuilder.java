// Stand-in for the host platform's CreateLookupTxInstanceBuilder.
package com.valmeto.platform.edit.mapping.instance.lookup;

import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.metadata.common.transformation.lookup.LookupTx;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;
import com.valmeto.platform.internal.edit.transformation.lookup.MultipleMatchHandlingKind;

/** Creates an unconnected lookup instance. */
public class CreateLookupTxInstanceBuilder {
    private final EditDomain domain;
    private final ContextHandle ctx;
    private final MappingHandle mapping;
    private final LookupTx lookup = new LookupTx();
    private ResourceEntityHandle source;
    private String returnField;

    public CreateLookupTxInstanceBuilder(EditDomain domain, ContextHandle ctx, MappingHandle mapping, String name) {
        this.domain = domain;
        this.ctx = ctx;
        this.mapping = mapping;
        lookup.setName(name);
    }

    public CreateLookupTxInstanceBuilder preBuildCache(PrebuildLookupCacheKind kind) {
        lookup.setPrebuildCache(kind);
        return this;
    }

    public CreateLookupTxInstanceBuilder lookupCondition(String condition) {
        lookup.setLookupCondition(condition);
        return this;
    }

    public CreateLookupTxInstanceBuilder multiMatch(MultipleMatchHandlingKind kind) {
        lookup.setMultipleMatch(kind);
        return this;
    }

    public CreateLookupTxInstanceBuilder cacheDirectory(String directory) {
        lookup.setCacheDirectory(directory);
        return this;
    }

    public CreateLookupTxInstanceBuilder sourceDataObject(ResourceEntityHandle dso) {
        source = dso;
        return this;
    }

    public CreateLookupTxInstanceBuilder returnField(String name) {
        returnField = name;
        return this;
    }

    public TxInstanceHandle queue() {
        return domain.createLookup(ctx, mapping, lookup.getName(), lookup, source, returnField);
    }
}
