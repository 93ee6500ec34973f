// Stand-in for the host platform's FilterTxInstanceEditor.
package com.valmeto.platform.edit.mapping.instance.filter;

import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.edit.configurator.FieldBuilder;
import com.valmeto.metadata.common.transformation.filter.FilterTx;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;

/** Creates filter instances and their pass-through fields. */
public class FilterTxInstanceEditor {
    private final EditDomain domain;

    public FilterTxInstanceEditor(EditDomain domain) {
        this.domain = domain;
    }

    public CreateFilterBuilder createTxInstance(ContextHandle ctx, MappingHandle mapping, String name) {
        return new CreateFilterBuilder(ctx, mapping, name);
    }

    public FieldBuilder createField(ContextHandle ctx, TxInstanceHandle instance, String name, PlatformDataType type) {
        return new FieldBuilder(domain, ctx, instance, null, name, type);
    }

    /** Creates a filter instance with an optional condition. */
    public class CreateFilterBuilder {
        private final ContextHandle ctx;
        private final MappingHandle mapping;
        private final FilterTx filter = new FilterTx();

        CreateFilterBuilder(ContextHandle ctx, MappingHandle mapping, String name) {
            this.ctx = ctx;
            this.mapping = mapping;
            filter.setName(name);
        }

        public CreateFilterBuilder filterCondition(String condition) {
            filter.setFilterCondition(condition);
            return this;
        }

        public TxInstanceHandle queue() {
            return domain.createTransformation(ctx, mapping, filter.getName(), filter);
        }
    }
}
