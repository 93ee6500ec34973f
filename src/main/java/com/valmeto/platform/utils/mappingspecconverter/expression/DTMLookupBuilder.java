/*
 * Creates and inspects lookup transformations in a mapping through the edit domain. It describes
 * the existing portless lookups and builds new standalone lookup instances from a data source
 * operation. populateLookupData parses a lookup's condition with a
 * ConfigurableOperandParserContext to find the columns the condition uses but the lookup does not
 * already take as input. addUnconnectedLookup queues builder commands against the shared
 * contextHandle and mapHandle and evaluates the domain between stages; the SQL overload clones the
 * DSO first. addVariable and hasTxField work directly on a transformation's data interfaces
 * without commands.
 */
package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.imf.utils.ObjectCloner;
import com.valmeto.internal.extension.resourceentity.InternalAbstractResourceEntityEditor;
import com.valmeto.metadata.common.datahandler.DataElement;
import com.valmeto.metadata.common.datahandler.DataInterface;
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.dsoconfig.DSORuntimeConfig;
import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import com.valmeto.metadata.common.transformation.expression.ExpressionField;
import com.valmeto.metadata.common.transformation.expression.ExpressionIFactory;
import com.valmeto.metadata.common.transformation.expression.ExpressionTx;
import com.valmeto.metadata.common.transformation.lookup.LookupDataInterface;
import com.valmeto.metadata.common.transformation.lookup.LookupField;
import com.valmeto.metadata.common.transformation.lookup.LookupTx;
import com.valmeto.metadata.common.types.StringValue;
import com.valmeto.metadata.common.types.Type;
import com.valmeto.metadata.common.types.TypesIFactory;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.common.typesystem.util.TypeSystemUtils;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.instance.lookup.CreateLookupTxInstanceBuilder;
import com.valmeto.platform.edit.mapping.instance.lookup.CreateLookupTxInstanceFieldBuilder;
import com.valmeto.platform.edit.mapping.instance.lookup.PrebuildLookupCacheKind;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editdomain.EditDomainManager;
import com.valmeto.platform.editfw.editdomain.FailedCommandException;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.persistence.ResourcePersistor;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;
import com.valmeto.platform.internal.edit.transformation.lookup.MultipleMatchHandlingKind;
import com.valmeto.platform.internal.extension.mapping.SessionInstance;
import com.valmeto.platform.sdk.expression.IExpression;
import com.valmeto.platform.sdk.expression.IExpressionImpl;
import com.valmeto.platform.sdk.expression.TraversalOrder;
import com.valmeto.platform.utils.Platform_utilsMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * LookupBuilder implementation using DTM.
 *
 */
public class DTMLookupBuilder implements LookupBuilder<Instance> {
    /**
     * Fetched once per builder and cast to EditDomainMediator wherever a handle is resolved, a
     * resource registered or an object absorbed, so the configured manager must implement that
     * interface.
     */
    private EditDomainManager domainManager = CoreServicesConfigurator.getDomainManager();
    /**
     * Both handles are set only by the public constructor and are used by every command this
     * builder queues; a null mapHandle makes getUnconnectedLookups return null.
     */
    private ContextHandle contextHandle = null;
    MappingHandle mapHandle = null;

    // To do not allow constructor with no inputs
    private DTMLookupBuilder() {
    }

    public DTMLookupBuilder(ContextHandle ctxHandle, MappingHandle mapHndl) {
        contextHandle = ctxHandle;
        mapHandle = mapHndl;
    }

    /**
     * Scans every instance of the resolved Mapping and keeps those whose transformation is a
     * LookupTx and that have no ports. The list is created on the first match, so the result is
     * null rather than empty when mapHandle is null or nothing matches.
     */
    @Override
    public List<Instance> getUnconnectedLookups() {
        List<Instance> lookupHandles = null;
        if (mapHandle != null) {

            Mapping mapping = ((EditDomainMediator) domainManager).resolveResourceHandle(Mapping.class,
                    mapHandle);
            Iterator<Instance> instanceIterator = mapping.getInstances().iterator();
            while (instanceIterator.hasNext()) {
                Instance instance = instanceIterator.next();
                if (!instance.hasPorts() && instance.getTransformation() instanceof LookupTx) {
                    if (lookupHandles == null) {
                        lookupHandles = new ArrayList<Instance>();
                    }
                    lookupHandles.add(instance);
                }
            }
        }
        return lookupHandles;
    }

    @Override
    public LookupInfo populateLookupData(Instance lookupInstance) {
        // Only the first lookup interface is read, and the assertions are the only checks, so with
        // assertions disabled a non-lookup instance fails at the cast.
        assert lookupInstance.getTransformation() instanceof LookupTx;
        LookupTx lookup = (LookupTx) lookupInstance.getTransformation();
        assert lookup.getLookupInterface().size() > 0;
        LookupDataInterface lookupInterface = lookup.getLookupInterface().get(0);

        ConfigurableOperandParserContext operandParserContext = new ConfigurableOperandParserContext();
        Set<String> inputFields = new LinkedHashSet<String>();
        String returnColumn = lookup.getReturnPort().getName();
        String defaultReturnValue = null;
        // A default is kept only when it is a StringValue; any other value type leaves
        // defaultReturnValue null.
        if (lookup.getReturnPort().getDefaultValue() != null
                && lookup.getReturnPort().getDefaultValue() instanceof StringValue) {
            defaultReturnValue = ((StringValue) lookup.getReturnPort().getDefaultValue()).getValueLiteral();
        }

        // add all fields (not just those input on the LKP TX) to the parser context
        // so that e.g. constants or expressions in the LKP condition may be parsed correctly
        // Not all the metadata is needed for every field; setting minimally necessary values
        Iterator<LookupField> fieldIterator = lookupInterface.getLookupFields().iterator();
        while (fieldIterator.hasNext()) {
            LookupField field = fieldIterator.next();
            // Features of a complex field are registered as operands so the condition can name
            // them, but they are never added to inputFields, so any the condition uses stay in the
            // result.
            if (field.getType() instanceof ComplexType) {
                ComplexType complexType = (ComplexType) field.getType();
                for (StructuralFeature feature : complexType.getFeatures()) {
                    operandParserContext.addOperand(feature.getName().toUpperCase(), (DataType) feature.getType(),
                            feature.getPrecision());
                }
            } else {
                // Operand and input names are upper-cased, as the condition may name a field in
                // any case; the removeIf below compares the condition's operands upper-cased too.
                operandParserContext.addOperand(field.getName().toUpperCase(), (DataType) field.getType(),
                        field.getPrecision());
                if (field.isInput()) {
                    inputFields.add(field.getName().toUpperCase());
                }
            }
        }
        // finishInit must come after the last addOperand and before the parser is built on this
        // context.
        operandParserContext.finishInit();

        FindOperandsVisitor operandsVisitor = new FindOperandsVisitor();
        IExpression parser = new IExpressionImpl(operandParserContext);
        try {
            // Determine which columns should be input to the standalone TX
            // List will basically be whatever is specified in the Lookup condition that isn't input on the original
            // Lookup
            String expression = lookup.getLookupCondition();
            // The visitor's result is treated as the set of operand names in the condition. For
            // example, the condition ID = IN_ID on a lookup whose only input field is IN_ID yields
            // {ID, IN_ID}, and the removeIf below leaves {ID}.
            Set<String> operands = (Set<String>) parser.visit(expression, operandsVisitor, TraversalOrder.PRE_ORDER,
                    false);
            // remove columns that were already inputted on the Lookup
            operands.removeIf(operand -> inputFields.contains(operand.toUpperCase()));

            // The TreeSet puts the columns in natural string order, which later fixes the order of
            // terms in the generated condition and in the name's hash input.
            SortedSet<String> inputLookupCols = new TreeSet<String>();
            inputLookupCols.addAll(operands);

            assert (returnColumn != null);
            return new LookupInfo(lookup.getName(), lookup.getDso().getName(), returnColumn,
                    defaultReturnValue, inputLookupCols);
        } finally {
            // The parser is disposed on both the normal and the exception path.
            parser.dispose();
        }
    }

    /**
     * Builds a new lookup instance in the mapping that returns returnColumn from dso and matches
     * each column of lookupColSortedSet against an input field named INPUT@@@ plus that column.
     * Column names are matched case-insensitively against the DSO's single read group, and the
     * DSO's own spelling goes into the condition and field names. Every listed column and the
     * return column must exist in that group. Returns the generated transformation name.
     */
    @Override
    public String addUnconnectedLookup(DataSourceOperation dso, String returnColumn, String defaultRetVal,
            SortedSet<String> lookupColSortedSet) throws FailedLookupCommandException {

        Map<String, StructuralFeature> lookupFieldMap = getLookupFieldMap(dso);

        // Adjusts the DSO's default configurations before any command refers to the DSO.
        hackUpDso(dso);

        // 1. Build Lookup Condition string required for DTM
        // E.g. LocationId = INPUT@@@LocationId AND LocationNumber = INPUT@@@LocationNumber
        String lookupCondition = null;
        // The iteration order is the set's, not the DSO's: columns {REGION, id} with DSO fields
        // Region and Id give Region = INPUT@@@Region AND Id = INPUT@@@Id, because uppercase
        // letters sort before lowercase. An empty set leaves the condition null.
        for (String lookupCol : lookupColSortedSet) {
            String sdoLookupColumnName = lookupFieldMap.get(lookupCol.toUpperCase()).getName();
            if (lookupCondition == null) {
                lookupCondition = sdoLookupColumnName + " = " + "INPUT@@@" + sdoLookupColumnName;
            } else {
                lookupCondition += " AND ";
                lookupCondition += sdoLookupColumnName + " = " + "INPUT@@@"
                        + sdoLookupColumnName;
            }
        }

        // 2. Determine if the DSO backing this lookup is reusable. If so, we need to add it to the edit domain to
        // decide what it is named.
        IObjectInfo dsoObjectInfo = IMFRuntime.getInstance().getIObjectInfo(dso);
        // A DSO with an aggregator or a container is registered as a resource; any other DSO is
        // absorbed into the new transformation after the first evaluation.
        boolean isReusableDSO = dsoObjectInfo.getAggregator() != null || dsoObjectInfo.getContainer() != null;


        // Specifying return field name
        // LookupTx actually stores field *index* internally but this layer is supposed to deal only with field names
        // This would have to change in order to support multiple return fields.
        String returnFieldName = lookupFieldMap.get(returnColumn.toUpperCase()).getName();

        // 3. Build Lookup Standalone TX - at this stage, no columns have been added as inputs to the TX except for
        // those in the Lookup Condition
        String lookupTxName = prepareUniqueTransformationName(dso, returnColumn, defaultRetVal, lookupColSortedSet);
        // The builder fixes automatic cache prebuilding, return-first handling of multiple matches
        // and the cache directory $PMCacheDir; nothing is created until queue and evaluate run.
        CreateLookupTxInstanceBuilder lookupTxBuilder = CoreServicesConfigurator.getLookupInstanceEditor()
                .createTxInstance(contextHandle, mapHandle, lookupTxName).preBuildCache(PrebuildLookupCacheKind.automatic)
                .lookupCondition(lookupCondition).multiMatch(MultipleMatchHandlingKind.returnFirst)
                .cacheDirectory("$PMCacheDir"); // fixed cache directory

        if (isReusableDSO) {
            // If the DSO is reusable, need to add the handle *before* we queue the SYNCSIG command
            InternalAbstractResourceEntityEditor reEditor = CoreServicesConfigurator.getServiceRegistry().getService(InternalAbstractResourceEntityEditor.class);

            // The new handle is registered with the transient resource manager so the lookup can
            // refer to the DSO by handle. Only this branch sets the return field on the builder;
            // the other branch sets it through signature synchronization.
            ResourcePersistor persistor = (ResourcePersistor)CoreServicesConfigurator.getTransientResourceManager();
            ResourceEntityHandle dsoHandle = reEditor.createResourceEntityHandle();
            ((EditDomainMediator) domainManager).registerNewResource(contextHandle, dsoHandle, persistor, dso);
            lookupTxBuilder.sourceDataObject(dsoHandle);

           // Return Port is always outside of Field Group hierarchy. It is field index *not* fully qualified field path from DSO root.
           lookupTxBuilder.returnField(returnFieldName);
        }

        // The first evaluate runs the creation command. A FailedCommandException is rethrown as
        // FailedLookupCommandException with its message, and no later step runs.
        TxInstanceHandle lookupHandle = lookupTxBuilder.queue();
        try {
            domainManager.evaluate(contextHandle);
        } catch (FailedCommandException e) {
            throw new FailedLookupCommandException(Platform_utilsMsg.FAILED_LOOKUPCOMMAND_message_EXCEPTION,
                    e.getMessage());
        }


        // Must call evaluate, otherwise the handle will automatically be deregistered at next domain manager call
        // Then it becomes an invalid handle.
        if (!isReusableDSO) {
            // If the DSO is not reusable, we need to absorb the ephemeral DSO into the TX *immediately*
            ((EditDomainMediator) domainManager).absorbObject(dso, lookupHandle);
            // This synchronization is only queued here; it runs in the second evaluate together
            // with the field commands.
            CoreServicesConfigurator.getLookupInstanceEditor().synchronizeLookupSignature(contextHandle, lookupHandle)
                    .returnField(returnFieldName).queue();
        }

        // 4. Loop through each of the input cols and add to the TX.
        for (String lookupCol : lookupColSortedSet) {
            // Each field is created input-only with the column's platform type and precision, and
            // its INPUT@@@ name matches the right-hand side written into the condition.
            StructuralFeature lookupColElement = lookupFieldMap.get(lookupCol.toUpperCase());
            assert (lookupColElement.getType() instanceof DataType);
            CreateLookupTxInstanceFieldBuilder lkpTxInstBuilder = CoreServicesConfigurator.getLookupInstanceEditor()
                    .createField(contextHandle, lookupHandle,
                            "INPUT@@@" + lookupColElement.getName(),
                            PlatformDataType.getByName(lookupColElement.getType().getName())).inputOnly()
                            .precision(lookupColElement.getPrecision());

            // Scale is passed only when positive; for a zero or negative scale no scale call is
            // made.
            if (lookupColElement.getScale() > 0) {
                lkpTxInstBuilder.scale(lookupColElement.getScale());
            }
            lkpTxInstBuilder.queue();
        }

        try {
            // The second evaluate runs the queued field commands and, for a non-reusable DSO, the
            // signature synchronization.
            domainManager.evaluate(contextHandle);
        } catch (FailedCommandException e) {
            throw new FailedLookupCommandException(Platform_utilsMsg.FAILED_LOOKUPCOMMAND_message_EXCEPTION,
                    e.getMessage());
        }

        // Set the return port's default value after the lookup has been built.
        SessionInstance txInstance = ((EditDomainMediator) domainManager).resolveResourceHandle(
                SessionInstance.class, lookupHandle);
        // The default is written directly on the resolved LookupTx model rather than by command,
        // after both evaluations, when the return port exists. A null defaultRetVal still sets a
        // StringValue, with a null literal.
        AbstractTransformation transformation = txInstance.getNRUTx();
        assert (transformation instanceof LookupTx);
        LookupTx lookupTransformation = (LookupTx) transformation;
        if (lookupTransformation.getReturnPort() != null) {
            StringValue defaultVal = TypesIFactory.I_INSTANCE.createStringValue();
            defaultVal.setValueLiteral(defaultRetVal);
            lookupTransformation.getReturnPort().setDefaultValue(defaultVal);
        }
        return lookupTxName;
    }

    /**
     * If the DSO's default configurations lack the read capability's default configuration, that
     * configuration is cloned. The clone then replaces it in the DSO's list and as the
     * capability's default, so both refer to one object. When the list already holds it, nothing
     * changes.
     */
    private void hackUpDso(DataSourceOperation dso) {
        ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(dso);
        DSORuntimeConfig defaultConfig = readCapability.getDefaultConfig();

        if (!dso.getDefaultConfigs().contains(defaultConfig)) {
            ObjectCloner objectClonerInstance = new ObjectCloner();
            DSORuntimeConfig clonedConfigWithNewIdentity = (DSORuntimeConfig) objectClonerInstance.clone(defaultConfig,
                    7);
            dso.getDefaultConfigs().remove(defaultConfig);
            dso.getDefaultConfigs().add(clonedConfigWithNewIdentity);
            readCapability.setDefaultConfig(clonedConfigWithNewIdentity);
        }
    }

    protected String prepareUniqueTransformationName(DataSourceOperation dso, String returnColumn,
            String defaultRetVal, SortedSet<String> lookupColList) {
        String uniqueLookupWidgetName = "LKP_Intermediate";
        StringBuilder hashStringBldr = new StringBuilder();
        hashStringBldr.append(dso.getName()).append("@@@").append(returnColumn).append("@@@").append(defaultRetVal);
        Iterator<String> colIterator = lookupColList.iterator();
        while (colIterator.hasNext()) {
            hashStringBldr.append("@@@");
            hashStringBldr.append(colIterator.next());
        }
        uniqueLookupWidgetName += Math.abs(hashStringBldr.toString().hashCode());
        return uniqueLookupWidgetName;
    }

    /**
     * Keys are upper-cased so callers can look fields up in any case, and two fields equal apart
     * from case keep only the last one put. A DSO without a read capability gives an empty map;
     * zero or several out groups throw IllegalArgumentException.
     */
    private Map<String, StructuralFeature> getLookupFieldMap(DataSourceOperation dso) {
        Map<String, StructuralFeature> lookupFieldMap = new HashMap<String, StructuralFeature>();

        ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(dso);

        if (readCapability != null) {
            List<DataAccessGroup> groups = readCapability.getOutGroups();

            if (groups.size() != 1) {
                throw new IllegalArgumentException(
                        "Variable semantics have only been defined for DSOs with a single-group read capability");
            }

            for (StructuralFeature field : groups.get(0).getGroupType().getFeatures()) {
                lookupFieldMap.put(field.getName().toUpperCase(), field);
            }
        }

        return lookupFieldMap;
    }

    /**
     * Clones the DSO so the SQL override changes only the copy, then passes the copy to the
     * four-argument overload, which registers or absorbs it. Only relational read DSOs accept an
     * override; any other type throws FailedLookupCommandException naming the DSO.
     */
    @Override
    public String addUnconnectedLookup(DataSourceOperation dso, String returnColumn, String defaultRetVal,
            SortedSet<String> inputColSortedSet, String sqlOverride) throws CheckedException {
        ObjectCloner cloner = new ObjectCloner();
        Object clonedObject = cloner.clone(dso);
        assert clonedObject instanceof DataSourceOperation;
        DataSourceOperation clonedDataObject = (DataSourceOperation) clonedObject;
        if (clonedDataObject instanceof ReadRelationalDataSourceOperation) {
            ((ReadRelationalDataSourceOperation) clonedDataObject).setSqlQuery(sqlOverride);
        } else {
            throw new FailedLookupCommandException(Platform_utilsMsg.CONVERTER_LOOKUP_ON_NONRELATIONAL_source, clonedDataObject.getName());
        }
        return addUnconnectedLookup(clonedDataObject, returnColumn, defaultRetVal,
                inputColSortedSet);
    }

    /**
     * Adds a variable expression field straight into the transformation model, without edit-domain
     * commands, and returns portName unchanged. The type comes from mapping returnType's name
     * through PlatformDataType into the platform type system. The same field object is appended to
     * every output interface; with no output interface nothing is added, but the name is still
     * returned.
     */
    @Override
    public String addVariable(Instance txInstance, String portName, int precision, int scale, Type returnType, String expression) throws FailedLookupCommandException {
        AbstractTransformation exprTx = txInstance.getTransformation();
        assert exprTx instanceof ExpressionTx;
        ExpressionField variableField = ExpressionIFactory.I_INSTANCE.createExpressionField();
        variableField.setName(portName);
        variableField.setPrecision(precision);
        variableField.setScale(scale);

        variableField.setType(TypeSystemUtils.INSTANCE.getDataType(
                Platform.typesystem, PlatformDataType.getByName(returnType.getName()).getName()));
        variableField.setExpression(expression);
        variableField.setVariable(true);
        for (DataInterface exprInterface : exprTx.getDataInterfaces()) {
            assert exprInterface instanceof TransformationDataInterface;
            if (((TransformationDataInterface) exprInterface).isOutput()) {
                exprInterface.getDataElements().add(variableField);
            }
        }

        return portName;
    }

    @Override
    public String getTxName(Instance txInstance) {
        return txInstance.getName();
    }

    @Override
    public boolean hasTxField(Instance txInstance, String field) {
        AbstractTransformation transformation = txInstance.getTransformation();
        for (DataInterface txInterface : transformation.getDataInterfaces()) {
            for (DataElement element : txInterface.getDataElements()) {
                if (element.getName().equalsIgnoreCase(field)) {
                    return true;
                }
            }
        }
        return false;
    }
}
