// Stand-in for the host platform's JoinerTxInstanceEditor.
package com.valmeto.platform.edit.mapping.instance.joiner;

import com.valmeto.edit.configurator.Command;
import com.valmeto.edit.configurator.EditDomain;
import com.valmeto.edit.configurator.FieldBuilder;
import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import com.valmeto.metadata.common.transformation.TransformationField;
import com.valmeto.metadata.common.transformation.joiner.JoinerTx;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.internal.extension.mapping.SessionInstance;
import java.util.ArrayList;
import java.util.List;

/** Creates joiner instances, their master and detail fields and join conditions. */
public class JoinerTxInstanceEditor {
    private final EditDomain domain;

    public JoinerTxInstanceEditor(EditDomain domain) {
        this.domain = domain;
    }

    public Command<TxInstanceHandle> createTxInstance(ContextHandle ctx, MappingHandle mapping, String name) {
        return () -> domain.createTransformation(ctx, mapping, name, new JoinerTx());
    }

    public FieldBuilder createMasterField(ContextHandle ctx, TxInstanceHandle instance, String name,
            PlatformDataType type) {
        return new FieldBuilder(domain, ctx, instance, "master", name, type);
    }

    public FieldBuilder createDetailField(ContextHandle ctx, TxInstanceHandle instance, String name,
            PlatformDataType type) {
        return new FieldBuilder(domain, ctx, instance, "detail", name, type);
    }

    public ModifyJoinerBuilder modifyTxInstance(ContextHandle ctx, TxInstanceHandle instance) {
        return new ModifyJoinerBuilder(ctx, instance);
    }

    /** Appends join conditions "master = detail"; both fields must exist in their groups. */
    public class ModifyJoinerBuilder {
        private final ContextHandle ctx;
        private final TxInstanceHandle instance;
        private final List<String[]> conditions = new ArrayList<>();

        ModifyJoinerBuilder(ContextHandle ctx, TxInstanceHandle instance) {
            this.ctx = ctx;
            this.instance = instance;
        }

        public ModifyJoinerBuilder addJoinCondition(String master, String detail) {
            conditions.add(new String[] {master, detail});
            return this;
        }

        public void queue() {
            SessionInstance session = domain.resolveResourceHandle(SessionInstance.class, instance);
            if (session == null || !(session.getNRUTx() instanceof JoinerTx)) {
                domain.fail(ctx, "Unknown joiner instance");
                return;
            }
            JoinerTx joiner = (JoinerTx) session.getNRUTx();
            List<TransformationDataInterface> groups = joiner.getTxInterfaces();
            for (String[] condition : conditions) {
                TransformationField master = EditDomain.findField(groups.get(0), condition[0]);
                TransformationField detail = EditDomain.findField(groups.get(1), condition[1]);
                if (master == null || detail == null) {
                    domain.fail(ctx, "No join field " + (master == null ? condition[0] : condition[1]) + " in "
                            + joiner.getName());
                } else {
                    joiner.getJoinConditions().add(master.getName() + " = " + detail.getName());
                }
            }
        }
    }
}
