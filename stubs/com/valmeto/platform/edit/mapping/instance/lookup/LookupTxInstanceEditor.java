// Stand-in for the host platform's LookupTxInstanceEditor.
package com.valmeto.platform.edit.mapping.instance.lookup;

import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;

/** Creates lookup instances, their input fields, and synchronizes them with their source. */
public class LookupTxInstanceEditor {
    private final EditDomain domain;

    public LookupTxInstanceEditor(EditDomain domain) {
        this.domain = domain;
    }

    public CreateLookupTxInstanceBuilder createTxInstance(ContextHandle ctx, MappingHandle mapping, String name) {
        return new CreateLookupTxInstanceBuilder(domain, ctx, mapping, name);
    }

    public CreateLookupTxInstanceFieldBuilder createField(ContextHandle ctx, TxInstanceHandle lookup, String name,
            PlatformDataType type) {
        return new CreateLookupTxInstanceFieldBuilder(domain, ctx, lookup, name, type);
    }

    public SynchronizeBuilder synchronizeLookupSignature(ContextHandle ctx, TxInstanceHandle lookup) {
        return new SynchronizeBuilder(ctx, lookup);
    }

    /** Rebuilds a lookup's fields from its source and sets the return field. */
    public class SynchronizeBuilder {
        private final ContextHandle ctx;
        private final TxInstanceHandle lookup;
        private String returnField;

        SynchronizeBuilder(ContextHandle ctx, TxInstanceHandle lookup) {
            this.ctx = ctx;
            this.lookup = lookup;
        }

        public SynchronizeBuilder returnField(String name) {
            returnField = name;
            return this;
        }

        public void queue() {
            domain.synchronizeLookup(ctx, lookup, returnField);
        }
    }
}
