// Stand-in for the host platform's edit domain.
package com.valmeto.edit.configurator;

import com.valmeto.metadata.canonical.datarecord.CanonicalDataObject;
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.mapping.Characteristic;
import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.mapping.Link;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mapping.mapplet.MappletCharacteristic;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputField;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputInterface;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputTx;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputField;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputInterface;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputTx;
import com.valmeto.metadata.common.mapping.mapplet.MappletTx;
import com.valmeto.metadata.common.runtime.RuntimeCharacteristic;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import com.valmeto.metadata.common.transformation.TransformationField;
import com.valmeto.metadata.common.transformation.expression.ExpressionField;
import com.valmeto.metadata.common.transformation.expression.ExpressionTx;
import com.valmeto.metadata.common.transformation.joiner.JoinerTx;
import com.valmeto.metadata.common.transformation.lookup.LookupDataInterface;
import com.valmeto.metadata.common.transformation.lookup.LookupField;
import com.valmeto.metadata.common.transformation.lookup.LookupTx;
import com.valmeto.metadata.common.transformation.readdataobject.ReadDataObjectTx;
import com.valmeto.metadata.common.transformation.source.SourceTx;
import com.valmeto.metadata.common.transformation.target.TargetTx;
import com.valmeto.metadata.common.txhandlerconfig.TxHandlerConfig;
import com.valmeto.metadata.common.txhandlerconfig.source.SourceTxHandlerConfig;
import com.valmeto.metadata.common.txhandlerconfig.target.TargetTxHandlerConfig;
import com.valmeto.metadata.common.types.Type;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.dataobject.DataObjectHandle;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editdomain.EditDomainManager;
import com.valmeto.platform.editfw.editdomain.FailedCommandException;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.persistence.ResourcePersistor;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;
import com.valmeto.platform.internal.extension.mapping.SessionInstance;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The one in-memory edit domain. Each command is applied at once; a failure is recorded on its
 * context and thrown by the next evaluate of that context. Handles resolve by identity.
 */
public class EditDomain implements EditDomainManager, EditDomainMediator {
    private final Map<Object, Object> targets = new IdentityHashMap<>();
    private final Map<ContextHandle, String> failures = new IdentityHashMap<>();

    /** An output port of a transformation: an output field, or a feature of a complex output field. */
    private record Port(String name, Type type, int precision, int scale) {
    }

    @Override
    public ContextHandle createContext() {
        return new ContextHandle();
    }

    @Override
    public void evaluate(ContextHandle ctx) throws FailedCommandException {
        String failure = failures.remove(ctx);
        if (failure != null) {
            throw new FailedCommandException(failure);
        }
    }

    @Override
    public <T> T resolveResourceHandle(Class<T> type, Object handle) {
        Object target = targets.get(handle);
        return type.isInstance(target) ? type.cast(target) : null;
    }

    @Override
    public Object absorbObject(Object object, Object handle) {
        SessionInstance lookup = resolveResourceHandle(SessionInstance.class, handle);
        if (lookup != null && lookup.getNRUTx() instanceof LookupTx && object instanceof DataSourceOperation) {
            ((LookupTx) lookup.getNRUTx()).setDso((DataSourceOperation) object);
            return handle;
        }
        ResourceHandle result;
        if (object instanceof DataSourceOperation) {
            result = new ResourceEntityHandle();
        } else if (object instanceof Mapping) {
            result = new MappletHandle();
        } else {
            result = new DataObjectHandle();
        }
        targets.put(result, object);
        return result;
    }

    @Override
    public void registerNewResource(ContextHandle ctx, ResourceEntityHandle handle, ResourcePersistor persistor,
            Object object) {
        targets.put(handle, object);
    }

    /** Records a failure on the context; several failures are joined. */
    public void fail(ContextHandle ctx, String message) {
        failures.merge(ctx, message, (a, b) -> a + "; " + b);
    }

    /** Creates an empty mapping, or a mapplet with a mapplet and a runtime characteristic. */
    public MappingHandle createMapping(String name, boolean mapplet) {
        Mapping mapping = new Mapping();
        mapping.setName(name);
        MappingHandle handle = mapplet ? new MappletHandle() : new MappingHandle();
        if (mapplet) {
            mapping.getCharacteristics().add(new MappletCharacteristic());
            mapping.getCharacteristics().add(new RuntimeCharacteristic());
        }
        targets.put(handle, mapping);
        return handle;
    }

    /** Adds an instance and its transformation, both named {@code name}, to the mapping. */
    public TxInstanceHandle createInstance(ContextHandle ctx, Object mappingHandle, String name,
            AbstractTransformation tx) {
        TxInstanceHandle handle = new TxInstanceHandle();
        Mapping mapping = resolveResourceHandle(Mapping.class, mappingHandle);
        if (mapping == null) {
            fail(ctx, "Unknown mapping handle for instance " + name);
            return handle;
        }
        for (Instance other : mapping.getInstances()) {
            if (other.getName().equalsIgnoreCase(name)) {
                fail(ctx, "Duplicate instance name " + name + " in " + mapping.getName());
                return handle;
            }
        }
        tx.setName(name);
        Instance instance = new Instance();
        instance.setName(name);
        instance.setTransformation(tx);
        instance.setMapping(mapping);
        mapping.getInstances().add(instance);
        mapping.getTransformations().add(tx);
        TxHandlerConfig handler = null;
        if (tx instanceof SourceTx || tx instanceof ReadDataObjectTx) {
            handler = new SourceTxHandlerConfig();
        } else if (tx instanceof TargetTx) {
            handler = new TargetTxHandlerConfig();
        }
        for (Characteristic characteristic : mapping.getCharacteristics()) {
            if (handler != null && characteristic instanceof RuntimeCharacteristic) {
                handler.setTxInstance(instance);
                ((RuntimeCharacteristic) characteristic).getHandlers().add(handler);
            }
        }
        targets.put(handle, new SessionInstance(instance));
        return handle;
    }

    /** A source instance: one "output" group holding one field typed by the DSO's read group 0. */
    public TxInstanceHandle createSource(ContextHandle ctx, Object mappingHandle, Object dsoHandle, String name) {
        DataSourceOperation dso = resolveResourceHandle(DataSourceOperation.class, dsoHandle);
        ComplexType type = dso == null ? null : readType(dso);
        if (type == null) {
            fail(ctx, "No DSO with a read group for source " + name);
            return new TxInstanceHandle();
        }
        SourceTx tx = new SourceTx();
        tx.setDso(dso);
        tx.getTxInterfaces().add(complexGroup(dso.getName(), type));
        return createInstance(ctx, mappingHandle, name, tx);
    }

    /** A target instance: one "input" group with an input field per feature of the DSO. */
    public TxInstanceHandle createTarget(ContextHandle ctx, Object mappingHandle, Object dsoHandle, String name) {
        DataSourceOperation dso = resolveResourceHandle(DataSourceOperation.class, dsoHandle);
        ComplexType type = dso == null ? null : readType(dso);
        if (type == null && dso != null && !dso.getOwnedCapabilityTypes().isEmpty()) {
            type = dso.getOwnedCapabilityTypes().get(0);
        }
        if (type == null) {
            fail(ctx, "No DSO with a signature for target " + name);
            return new TxInstanceHandle();
        }
        TargetTx tx = new TargetTx();
        tx.setDso(dso);
        TransformationDataInterface group = newGroup(new TransformationDataInterface(), "input", false);
        for (StructuralFeature feature : type.getFeatures()) {
            group.getTxFields().add(newField(new TransformationField(), feature.getName(), feature.getType(),
                    feature.getPrecision(), feature.getScale(), false));
        }
        tx.getTxInterfaces().add(group);
        return createInstance(ctx, mappingHandle, name, tx);
    }

    /** A read instance of a CDO: one "output" group holding one field typed by the CDO type. */
    public TxInstanceHandle createRead(ContextHandle ctx, Object mappingHandle, Object cdoHandle, String name) {
        CanonicalDataObject cdo = resolveResourceHandle(CanonicalDataObject.class, cdoHandle);
        if (cdo == null) {
            fail(ctx, "Unknown data object handle for " + name);
            return new TxInstanceHandle();
        }
        ReadDataObjectTx tx = new ReadDataObjectTx();
        tx.setDataObject(cdo);
        ComplexType type = cdo.getDataObject() == null ? null : cdo.getDataObject().getDataObjectType();
        tx.getTxInterfaces().add(type == null ? newGroup(new TransformationDataInterface(), "output", true)
                : complexGroup(cdo.getName(), type));
        return createInstance(ctx, mappingHandle, name, tx);
    }

    /** An instance of a mapplet, mirroring its input groups as inputs and output groups as outputs. */
    public TxInstanceHandle createMappletInstance(ContextHandle ctx, Object mappingHandle, Object mappletHandle,
            String name) {
        Mapping mapplet = resolveResourceHandle(Mapping.class, mappletHandle);
        if (mapplet == null) {
            fail(ctx, "Unknown mapplet handle for " + name);
            return new TxInstanceHandle();
        }
        MappletTx tx = new MappletTx();
        tx.setMapplet(mapplet);
        for (AbstractTransformation io : mapplet.getTransformations()) {
            boolean output = io instanceof MappletOutputTx;
            if (!output && !(io instanceof MappletInputTx)) {
                continue;
            }
            for (TransformationDataInterface source : io.getTxInterfaces()) {
                TransformationDataInterface group =
                        newGroup(new TransformationDataInterface(), source.getName(), output);
                for (TransformationField field : source.getTxFields()) {
                    group.getTxFields().add(newField(new TransformationField(), field.getName(), field.getType(),
                            field.getPrecision(), field.getScale(), output));
                }
                tx.getTxInterfaces().add(group);
            }
        }
        return createInstance(ctx, mappingHandle, name, tx);
    }

    /** A mapplet output (or input) transformation with one group named {@code group}. */
    public TxInstanceHandle createMappletInterface(ContextHandle ctx, Object mappletHandle, String group,
            boolean output) {
        AbstractTransformation tx = output ? new MappletOutputTx() : new MappletInputTx();
        tx.getTxInterfaces().add(output ? newGroup(new MappletOutputInterface(), group, false)
                : newGroup(new MappletInputInterface(), group, true));
        return createInstance(ctx, mappletHandle, group, tx);
    }

    /** An expression, filter or joiner transformation with its groups. */
    public TxInstanceHandle createTransformation(ContextHandle ctx, Object mappingHandle, String name,
            AbstractTransformation tx) {
        if (tx instanceof JoinerTx) {
            tx.getTxInterfaces().add(newGroup(new TransformationDataInterface(), "master", true));
            tx.getTxInterfaces().add(newGroup(new TransformationDataInterface(), "detail", true));
        } else {
            tx.getTxInterfaces().add(newGroup(new TransformationDataInterface(), null, true));
        }
        return createInstance(ctx, mappingHandle, name, tx);
    }

    /** An unconnected lookup; with a DSO its fields are the DSO's read group 0 features. */
    public TxInstanceHandle createLookup(ContextHandle ctx, Object mappingHandle, String name, LookupTx tx,
            Object dsoHandle, String returnField) {
        tx.getTxInterfaces().add(newGroup(new LookupDataInterface(), null, true));
        TxInstanceHandle handle = createInstance(ctx, mappingHandle, name, tx);
        if (dsoHandle != null) {
            DataSourceOperation dso = resolveResourceHandle(DataSourceOperation.class, dsoHandle);
            if (dso == null) {
                fail(ctx, "Unknown lookup source handle for " + name);
            } else {
                attachLookupSource(ctx, tx, dso, returnField);
            }
        }
        return handle;
    }

    /** Rebuilds a lookup's fields from its DSO and sets the return port. */
    public void synchronizeLookup(ContextHandle ctx, Object handle, String returnField) {
        SessionInstance instance = resolveResourceHandle(SessionInstance.class, handle);
        if (instance == null || !(instance.getNRUTx() instanceof LookupTx)
                || ((LookupTx) instance.getNRUTx()).getDso() == null) {
            fail(ctx, "No lookup with a source to synchronize");
            return;
        }
        LookupTx tx = (LookupTx) instance.getNRUTx();
        attachLookupSource(ctx, tx, tx.getDso(), returnField);
    }

    private void attachLookupSource(ContextHandle ctx, LookupTx tx, DataSourceOperation dso, String returnField) {
        tx.setDso(dso);
        List<LookupField> fields = tx.getLookupInterface().get(0).getLookupFields();
        fields.removeIf(field -> !field.isInput());
        ComplexType type = readType(dso);
        if (type == null) {
            fail(ctx, "No read group in lookup source " + dso.getName());
            return;
        }
        int index = 0;
        for (StructuralFeature feature : type.getFeatures()) {
            fields.add(index++, newField(new LookupField(), feature.getName(), feature.getType(),
                    feature.getPrecision(), feature.getScale(), true));
        }
        if (returnField != null) {
            LookupField port = (LookupField) findField(tx.getLookupInterface().get(0), returnField);
            if (port == null) {
                fail(ctx, "No return field " + returnField + " in lookup " + tx.getName());
            }
            tx.setReturnPort(port);
        }
    }

    /**
     * Adds a field to an instance's group (null for the default input group) or, for a mapplet
     * handle, to the mapplet input or output group of that name.
     */
    public void addField(ContextHandle ctx, Object handle, String group, String name, PlatformDataType type,
            long precision, int scale, boolean output, String expression) {
        Object target = targets.get(handle);
        AbstractTransformation tx = null;
        TransformationDataInterface itf = null;
        if (target instanceof SessionInstance) {
            tx = ((SessionInstance) target).getNRUTx();
            itf = inputGroup(ctx, tx, group);
        } else if (target instanceof Mapping) {
            for (AbstractTransformation io : ((Mapping) target).getTransformations()) {
                for (TransformationDataInterface candidate : io.getTxInterfaces()) {
                    if ((io instanceof MappletOutputTx || io instanceof MappletInputTx)
                            && Objects.equals(group, candidate.getName()) && itf == null) {
                        tx = io;
                        itf = candidate;
                    }
                }
            }
            if (itf == null) {
                fail(ctx, "No mapplet group " + group + " for field " + name);
            }
        } else {
            fail(ctx, "Unknown handle for field " + name);
        }
        if (itf == null) {
            return;
        }
        if (type == null) {
            fail(ctx, "No platform data type for field " + name);
            return;
        }
        TransformationField field = addField(ctx, tx, itf, name, type.getDataType(), (int) precision, scale, output);
        if (field instanceof ExpressionField) {
            ((ExpressionField) field).setExpression(expression);
        }
    }

    private TransformationField addField(ContextHandle ctx, AbstractTransformation tx, TransformationDataInterface itf,
            String name, Type type, int precision, int scale, boolean output) {
        for (TransformationDataInterface other : tx.getTxInterfaces()) {
            if (findField(other, name) != null) {
                fail(ctx, "Duplicate field " + name + " in " + tx.getName());
                return null;
            }
        }
        TransformationField field;
        if (tx instanceof ExpressionTx) {
            field = new ExpressionField();
        } else if (tx instanceof LookupTx) {
            field = new LookupField();
            ((LookupField) field).setInput(!output);
        } else if (tx instanceof MappletOutputTx) {
            field = new MappletOutputField();
        } else if (tx instanceof MappletInputTx) {
            field = new MappletInputField();
        } else {
            field = new TransformationField();
        }
        itf.getTxFields().add(newField(field, name, type, precision, scale, output));
        return field;
    }

    /**
     * Links output ports of {@code from} to fields of {@code to}: "a>b" pairs (blank separated),
     * or, when {@code create} is set, "*" or blank-separated names, creating missing fields.
     */
    public void link(ContextHandle ctx, Object fromHandle, String fromGroup, Object toHandle, String toGroup,
            String spec, boolean create) {
        SessionInstance from = resolveResourceHandle(SessionInstance.class, fromHandle);
        SessionInstance to = resolveResourceHandle(SessionInstance.class, toHandle);
        if (from == null || to == null) {
            fail(ctx, "Unknown instance handle in link " + spec);
            return;
        }
        List<Port> ports = ports(ctx, from.getNRUTx(), fromGroup);
        TransformationDataInterface toItf = inputGroup(ctx, to.getNRUTx(), toGroup);
        if (ports == null || toItf == null) {
            return;
        }
        List<String[]> pairs = new ArrayList<>();
        for (String item : spec.trim().split("\\s+")) {
            if (create && item.equals("*")) {
                ports.forEach(port -> pairs.add(new String[] {port.name(), port.name()}));
            } else if (create && !item.isEmpty()) {
                pairs.add(new String[] {item, item});
            } else if (!item.isEmpty()) {
                int arrow = item.indexOf('>');
                if (arrow < 0) {
                    fail(ctx, "Bad link " + item);
                } else {
                    pairs.add(new String[] {item.substring(0, arrow), item.substring(arrow + 1)});
                }
            }
        }
        for (String[] pair : pairs) {
            Port port = null;
            for (Port candidate : ports) {
                if (port == null && candidate.name().equalsIgnoreCase(pair[0])) {
                    port = candidate;
                }
            }
            TransformationField field = findField(toItf, pair[1]);
            if (port != null && field == null && create) {
                field = addField(ctx, to.getNRUTx(), toItf, pair[1], port.type(), port.precision(), port.scale(),
                        toItf.isOutput());
            }
            if (port == null) {
                fail(ctx, "No output field " + pair[0] + " in " + from.getTxInstance().getName());
            } else if (field == null) {
                fail(ctx, "No field " + pair[1] + " in " + to.getTxInstance().getName());
            } else {
                from.getTxInstance().getMapping().getLinks().add(
                        new Link(from.getTxInstance(), port.name(), to.getTxInstance(), field.getName()));
            }
        }
    }

    /** Output ports of a group; a null or "" group means all output groups. */
    private List<Port> ports(ContextHandle ctx, AbstractTransformation tx, String group) {
        List<TransformationDataInterface> groups = new ArrayList<>();
        for (TransformationDataInterface itf : tx.getTxInterfaces()) {
            if (group == null || group.isEmpty() ? itf.isOutput() : group.equals(itf.getName())) {
                groups.add(itf);
            }
        }
        if (groups.isEmpty()) {
            fail(ctx, "No output group " + group + " in " + tx.getName());
            return null;
        }
        List<Port> ports = new ArrayList<>();
        for (TransformationDataInterface itf : groups) {
            for (TransformationField field : itf.getTxFields()) {
                if (field.isOutput() && field.getType() instanceof ComplexType) {
                    for (StructuralFeature feature : ((ComplexType) field.getType()).getFeatures()) {
                        ports.add(new Port(feature.getName(), feature.getType(), feature.getPrecision(),
                                feature.getScale()));
                    }
                } else if (field.isOutput()) {
                    ports.add(new Port(field.getName(), field.getType(), field.getPrecision(), field.getScale()));
                }
            }
        }
        return ports;
    }

    /** A named group, or for null or "" the first input group, else the first group. */
    private TransformationDataInterface inputGroup(ContextHandle ctx, AbstractTransformation tx, String group) {
        for (TransformationDataInterface itf : tx.getTxInterfaces()) {
            if (group == null || group.isEmpty() ? !itf.isOutput() : group.equals(itf.getName())) {
                return itf;
            }
        }
        if ((group == null || group.isEmpty()) && !tx.getTxInterfaces().isEmpty()) {
            return tx.getTxInterfaces().get(0);
        }
        fail(ctx, "No group " + group + " in " + tx.getName());
        return null;
    }

    /** The field of a group with that name, ignoring case, or null. */
    public static TransformationField findField(TransformationDataInterface itf, String name) {
        for (TransformationField field : itf.getTxFields()) {
            if (field.getName().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    /** The complex type of a DSO's read group 0, or null. */
    private static ComplexType readType(DataSourceOperation dso) {
        for (Object capability : dso.getOperations()) {
            if (capability instanceof ReadCapability) {
                List<DataAccessGroup> groups = ((ReadCapability) capability).getOutGroups();
                return groups.isEmpty() ? null : groups.get(0).getGroupType();
            }
        }
        return null;
    }

    private static TransformationDataInterface complexGroup(String fieldName, ComplexType type) {
        TransformationDataInterface group = newGroup(new TransformationDataInterface(), "output", true);
        group.getTxFields().add(newField(new TransformationField(), fieldName, type, 0, 0, true));
        return group;
    }

    private static <G extends TransformationDataInterface> G newGroup(G group, String name, boolean output) {
        group.setName(name);
        group.setOutput(output);
        return group;
    }

    private static <F extends TransformationField> F newField(F field, String name, Type type, int precision,
            int scale, boolean output) {
        field.setName(name);
        field.setType(type);
        field.setPrecision(precision);
        field.setScale(scale);
        field.setOutput(output);
        return field;
    }
}
