package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mappingspec.FilterCondition;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.Target;
import com.valmeto.metadata.common.types.Type;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.platform.sdk.expression.IExpression;
import com.valmeto.platform.sdk.expression.IExpressionImpl;
import com.valmeto.platform.sdk.expression.TraversalOrder;
import com.valmeto.platform.utils.mappingspecconverter.expression.ConfigurableOperandParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.FindOperandsVisitor;
import com.valmeto.platform.utils.mappingspecconverter.expression.LookupBuilder;
import com.valmeto.platform.utils.mappingspecconverterimpl.ConverterUtils;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingBuilder;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingDesigner;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.platform.utils.mappingspecconverterimpl.WidgetType;
import com.valmeto.powercenter.PMObjectType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TLoaderMapping;
import com.valmeto.powercenter.TLookupDefines;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepObjectAttr;
import com.valmeto.powercenter.TRepObjectType;
import com.valmeto.powercenter.TRepTable;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TTableField;
import com.valmeto.powercenter.TWidgetField;
import com.valmeto.powercenter.TWidgetInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class represents a facade of the TMappletWidget wrapper and the corresponding builder
 * classes.
 * It provides a consistent interface to clients (visitors in the current case).
 */
public final class TMappletBuilder
    implements LookupBuilder<TWidgetInstance>, MappingBuilder<TWidgetInstance>
{
    /**
     * MappletWidget wrapping the generated TMappletWidget.
     */
    private TMappletWidget mappletWidget = null;

    /**
     * The MappingSpec we're using to create the TMappletWidget.
     */
    private MappingSpec mappingSpecObj = null;

    /**
     * The instance of the target created by this instance of TMappletBuilder.
     */
    private TWidgetInstance targetInstance = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getConvertedMappingObject()
    {
        return mappletWidget;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MappingSpec getMappingSpec()
    {
        return mappingSpecObj;
    }

    /**
     * Sets mappingSpec on the converted object.
     * @param mappingSpec   mapping spec
     */
    public void setMappingSpec ( MappingSpec mappingSpec )
    {
        this.mappingSpecObj = mappingSpec;
    }

    /**
     * Allows access to the targetInstance. This method is useful for clients which need
     * access to the TWidgetInstance corresponding to the targetInstance created by
     * this instance of TMappletBuilder.
     *
     * @return the target instance created by this instance of TMappletBuilder.
     */
    public TWidgetInstance getTargetWidgetInstance()
    {
        return targetInstance;
    }

    /**
     * Creates an empty mapping with no sources/targets.
     */
    @Override
    public void createEmptyMapping(final MappingSpec mappingSpecInst)
    {
        mappingSpecObj = mappingSpecInst;
        // First create a blank Mapplet Widget
        createMappletWidget(mappingSpecObj);
    }

    @Override
    public String getWidgetName(TWidgetInstance widget)
    {
        return widget.getName();
    }

    /**
     * Creates the source and source qualifier transformations for the
     * given source.
     *
     * @param source the MappingSpec version of the source in a MM input mapping.
     *
     * @return a TWidgetInstance representing the source qualifier instance.
     *
     * @throws InvalidMappingSpecException
     */
    @Override
    public TWidgetInstance createSourceInMapping(final Source source)
        throws InvalidMappingSpecException
    {
        // Create the definition and the instance
        return createSource(source);
    }

    /**
     * Creates the target and target instance transformation for the
     * given target.
     *
     * @param target the MappingSpec version of the target in a MM input mapping.
     *
     * @return TWidgetInstance instance of the target.
     *
     * @throws InvalidMappingSpecException
     */
    @Override
    public TWidgetInstance createTargetInMapping(final Target target)
        throws InvalidMappingSpecException
    {
        // add target to mapplet.
        return createTarget(target);
    }

    @Override
    public void addJoinConditionToJoinerWidget(final TWidgetInstance joinerWidgetInstance,
        final String masterFieldName, final String detailFieldName)
        throws MappingSpecConverterException
    {
        // Now add the join condition to the joiner transformation.
        TJoinerBuilder joinerTx = new TJoinerBuilder(joinerWidgetInstance);
        joinerTx.addJoinCondition(masterFieldName, detailFieldName);
    }

    /**
     * Creates a joiner transformation with the given left (master) and right (detail) inputs
     * and adds the join condition to it.
     * @param widgetName            the name of the joiner transformation
     * @param leftWidgetInstance    the left input (master)
     * @param rightWidgetInstance   the right input (detail)
     * @param masterFieldName       the master field of the join condition
     * @param detailFieldName       the detail field of the join condition
     * @return      the resulting joiner transformation instance.
     * @throws InvalidMappingSpecException thrown if there are issues.
     * @throws MappingSpecConverterException
     */
    @Override
    public TWidgetInstance joinWidgets(final String widgetName,
        final TWidgetInstance leftWidgetInstance, final TWidgetInstance rightWidgetInstance,
        final String masterFieldName,
        final String detailFieldName)throws InvalidMappingSpecException,
        MappingSpecConverterException
    {
        // A new joiner instance is created for every call.
        TJoinerBuilder joinerTx = new TJoinerBuilder();
        TWidgetInstance joinerWidget =
            joinerTx.createWidgetInstance(widgetName, mappletWidget, leftWidgetInstance,
                rightWidgetInstance, this);

        // Now add the join condition to the joiner transformation.
        joinerTx.addJoinCondition(masterFieldName, detailFieldName);
        return joinerWidget;
    }

    @Override
    public TWidgetInstance addExpressionWidget(final String widgetName,
        final TWidgetInstance inputWidgetInstance)
        throws InvalidMappingSpecException, MappingSpecConverterException
    {
        // Build and setup the widget for the instance.
        TExpressionBuilder expressionTx = new TExpressionBuilder();
        TWidgetInstance expressionWidget = null;

        // Both branches make the same call, since the else branch passes null explicitly. The
        // input instance may therefore be null.
        if (inputWidgetInstance != null) {
            // if there is an input widget that is connected to the expression.
            expressionWidget =
                expressionTx.createWidgetInstance(mappletWidget, widgetName, inputWidgetInstance,
                    this);
        } else {
            // Build and setup the widget for the instance without any input widget.
            expressionWidget = expressionTx.createWidgetInstance(mappletWidget, widgetName, null,
                this);
        }

        return expressionWidget;
    }

    @Override
    public String addOutputFieldToExpressionWidget(final TWidgetInstance expressionWidgetInstance,
        final String expressionFieldName,
        final DataType dataType, final int scale, final int length, final String expression,
        final String expressionComments,
        final MappingDesigner<TWidgetInstance> designer)throws InvalidMappingSpecException,
        MappingSpecConverterException
    {
        // Now add the definitions. The instance doesn't need anything further.
        TExpressionBuilder expressionTx = new TExpressionBuilder(
            expressionWidgetInstance);
        return expressionTx.createWidgetFieldsForExpressionDefinition(this, expressionFieldName,
                dataType,
                scale, length, expression, expressionComments, designer);
    }

    /**
     * Builds the expression macro representing the udf.
     *
     * @param udf MappingSpec UDF object
     * @param designer AbstractMappingDesigner object
     * @return the TExprMacro representing the converted UDF
     */
    @Override
    public Object buildUDF(final UserDefinedFunction udf,
        final MappingDesigner<TWidgetInstance> designer)
        throws MappingSpecConverterException, InvalidMappingSpecException
    {
        TExprMacroBuilder udfBuilder = new TExprMacroBuilder();

        return udfBuilder.buildUDF(udf, this, designer);
    }

    /**
     * Adds the from field as the input to the to field.
     *
     * @param fromWidgetInstance: transformation name for source ports
     * @param fromField: source port name
     * @param toWidgetInstance: Transformation name for target port
     * @param toField: target port name
     */
    @Override
    public void linkField(final TWidgetInstance fromWidgetInstance, final String fromField,
        final TWidgetInstance toWidgetInstance,
        final String toField)
        throws MappingSpecConverterException
    {
        // Links within the same instance are not made
        if (fromWidgetInstance == toWidgetInstance)
        {
            return;
        }

        TTableField fromWidgetField =
            TObjectConverterConverterUtils.getFieldByName(fromWidgetInstance.getWidget(), fromField);
        TTableField toWidgetField =
            TObjectConverterConverterUtils.getFieldByName(toWidgetInstance.getWidget(), toField);

        TWidgetFieldLinker.linkField(fromWidgetInstance, fromWidgetField, toWidgetInstance,
            toWidgetField);
    }

    @Override
    public TWidgetInstance addFilterWidget(final String widgetName,
        final TWidgetInstance inputWidgetInstance, final FilterCondition filterCondition,
        final MappingDesigner<TWidgetInstance> designer)
        throws InvalidMappingSpecException, MappingSpecConverterException
    {
        // A new filter instance is created for every call.
        TFilterBuilder filterTx = new TFilterBuilder();
        TWidgetInstance filterInstance =
            filterTx.createWidgetInstance(mappletWidget, widgetName, inputWidgetInstance,
                filterCondition.getExpression(), this, designer);
        // Overwrites any existing description with the condition's own.
        filterInstance.getWidget().setDescription(filterCondition.getDescription());
        return filterInstance;
    }

    @Override
    public void addFilterConditionToFilterWidget(final TWidgetInstance filterInstance,
        final FilterCondition filterCondition,
        final MappingDesigner<TWidgetInstance> designer)throws MappingSpecConverterException
    {
        // Now add the filter condition to the filter transformation.
        TFilterBuilder filterTx = new TFilterBuilder(filterInstance);
        String filterExpr =
            ConverterUtils.reWriteExpression(getMappingSpec(), designer.getRepoSessions(),
                designer.getDSO(),
                filterInstance, this, filterCondition.getExpression());
        filterTx.addFilterCondition(filterExpr);
        String existingDescription = filterInstance.getWidget().getDescription();
        // A later condition's description is appended after a blank line. For example, "A" then
        // "B" gives "A\n\nB". An empty or missing earlier description is simply replaced.
        if ( null != existingDescription && 0 < existingDescription.length ( ) )
        {
            filterInstance.getWidget().setDescription(existingDescription
                + "\n\n" + filterCondition.getDescription() );
        } else
        {
            filterInstance.getWidget().setDescription(filterCondition.getDescription());
        }
    }

    @Override
    public String addUnconnectedLookup(final DataSourceOperation dso, final String returnColumn,
        final String defaultRetVal, final SortedSet<String> inputColSortedSet,
        final String sqlOverride)
        throws InvalidMappingSpecException
    {
        TLookupBuilder lookupTx = new TLookupBuilder();
        TWidgetInstance lookupWidgetInst =
            lookupTx.createUnconnectedWidgetInstance(mappletWidget, dso, returnColumn, defaultRetVal,
                inputColSortedSet, sqlOverride);
        return lookupWidgetInst.getName();
    }

    @Override
    public String addUnconnectedLookup(final DataSourceOperation dso,
        final String returnColumn, final String defaultRetVal, final SortedSet<String> inputColSortedSet)
        throws InvalidMappingSpecException
    {
        TLookupBuilder lookupTx = new TLookupBuilder();
        TWidgetInstance lookupWidgetInst =
            lookupTx.createUnconnectedWidgetInstance(mappletWidget, dso, returnColumn, defaultRetVal,
                inputColSortedSet);
        return lookupWidgetInst.getName();
    }

    /**
     * Creates a source instance for the given source.
     *
     * @param mappingSpecSource the source from the MappingSpec
     *
     * @return the corresponding TWidgetInstance for the source.
     *
     * @throws InvalidMappingSpecException
     */
    private TWidgetInstance createSource(final Source mappingSpecSource)
        throws InvalidMappingSpecException
    {
        TWidgetInstance sourceInst = null;
        // Create the source definition.
        TRepSourceBuilder sourceDefinitionTx = new TRepSourceBuilder();
        sourceInst =
            sourceDefinitionTx.createSourceInstance(mappletWidget, mappingSpecSource);
        assert sourceInst != null;

        // Create the associated source qualifier.
        TDSQBuilder sourceQualifierTx = new TDSQBuilder();
        return sourceQualifierTx.createWidget(mappletWidget, sourceInst, mappingSpecSource);
    }

    /**
     * Creates the mapplet output for the given target.
     *
     * @param mappingSpecTarget the target in Mapping Spec
     */
    private TWidgetInstance createTarget(final Target mappingSpecTarget)
        throws InvalidMappingSpecException
    {
        if (mappingSpecTarget == null)
        {
            throw com.valmeto.core.exception.IllegalArgumentException
                .createNullArgumentException("mappingSpecTarget");
        }
        TMappletTargetBuilder outputTx = new TMappletTargetBuilder();
        // Stored in the field so getTargetWidgetInstance can return it later. Each call overwrites
        // it, so only the most recent target is kept.
        targetInstance = outputTx.createTargetInstance(mappletWidget, mappingSpecTarget);
        assert targetInstance != null;
        assert targetInstance.getWidget() instanceof TRepWidget;
        // Add the target as an output of the mapplet as well. We do this
        // after creating the targetInstance ourselves.
        addOutputFieldsToMappletWidget((TRepWidget)targetInstance.getWidget());
        return targetInstance;
    }

    /**
     * Add target fields
     *
     * @param mappletOutputWidget Mapplet widget
     */
    private void addOutputFieldsToMappletWidget(final TRepWidget mappletOutputWidget)
    {
        List<TWidgetField> targetFieldList = mappletOutputWidget.getFieldList();
        for (final TWidgetField targetField : targetFieldList)
        {
            // Each output-widget field is mirrored on the mapplet widget as an output port with
            // the same name, type, scale and length. The source field is kept as its property
            // object.
            TWidgetField mappletOutputField =
                TWidgetFieldBuilder.createWidgetField(mappletWidget, targetField.getName(),
                    targetField.getDataType(),
                    targetField.getCdataType(), targetField.getScale(), targetField.getLength());
            mappletOutputField.setPortType(TObjectConverterConstants.PM_FIELD_OUTPUT);
            // Set the field on the generated field as well.
            mappletOutputField.setPropertyObject(targetField);
            mappletOutputField.setGroup(this.targetInstance);
            mappletOutputField.setOutGroup(this.targetInstance);
        }
    }

    /**
     * Prepares for processing of mapping specs. Creates an appropriately
     * named empty mapplet widget.
     *
     * @param mappingSpecInstance the mapping spec to process containing the
     *                            appropriate name.
     */
    private void createMappletWidget(final MappingSpec mappingSpecInstance)
    {
        // Create a new Mapplet Widget.
        mappletWidget = PowercenterIFactory.I_INSTANCE.createTMappletWidget();
        // The name gets the "mplt_" prefix, while the table name keeps the raw spec name. For
        // example, spec "Orders" gives name "mplt_Orders" and table name "Orders".
        mappletWidget.setName("mplt_" + mappingSpecInstance.getName());
        mappletWidget.setTableName(mappingSpecInstance.getName());
        mappletWidget.setBusinessName("mplt_" + mappingSpecInstance.getName());
        mappletWidget.setIsVisible(TObjectConverterConstants.IS_VISIBLE);
        mappletWidget.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
        mappletWidget.setTableType(TObjectConverterConstants.TABLE_TYPE_WIDGET);
        String description = TObjectConverterConverterUtils
            .getDescriptionFromDescriptionAnnotation(mappingSpecInstance);
        if (description != null)
        {
            mappletWidget.setDescription(description);
        }
        TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
        objType.setObjectType(PMObjectType.PM_MAPPLET_WIDGET);
        objType.setObjectTypeName("Mapplet");
        mappletWidget.setWidgetType(objType);
        // Also create an empty TLoaderMapping to store information about widget
        // instances in the Mapplet.

        TLoaderMapping mapping = createMappingObjForMapplet();
        assert mapping != null;
        // Now that the mapping is created in memory associate it with the
        // Mapplet.
        mappletWidget.setMapping(mapping);
    }

    /**
     * Creates a TLoaderMapping and associates it with the TMappletWidget. Primarily intended to allow
     * widget instances to be retrieved from the widget itself.
     * @return the TLoaderMapping associated with the TMappletWidget
     */
    private TLoaderMapping createMappingObjForMapplet()
    {
        TLoaderMapping mapping = PowercenterIFactory.I_INSTANCE.createTLoaderMapping();
        mapping.setMappletWidget(mappletWidget);
        mapping.setRefWidget(mappletWidget);
        mapping.setName(mappletWidget.getName());
        mapping.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);

        return mapping;
    }

    @Override
    public void modifyFieldAsInputOnly(final TWidgetInstance widgetInstance, final String field)
    {
        TTableField widgetField =
            TObjectConverterConverterUtils.getFieldByName(widgetInstance.getWidget(), field);
        // Clearing the output bit: Integer.MAX_VALUE minus PM_FIELD_OUTPUT masks off that bit only
        // when PM_FIELD_OUTPUT is a single positive power of two. Every other port-type bit below
        // the sign bit is kept, so an input/output port becomes input-only.
        final int maxValue = Integer.MAX_VALUE - TObjectConverterConstants.PM_FIELD_OUTPUT;
        widgetField.setPortType(widgetField.getPortType() & maxValue);
    }

    @Override
    public WidgetType getWidgetType(final TWidgetInstance instance)
    {
        TRepTable widget = instance.getWidget();
        PMObjectType widgetType = widget.getWidgetType().getObjectType();
        // Any widget type not listed here, such as the mapplet output widget, maps to
        // WidgetType.None.
        if (widgetType == PMObjectType.PM_SOURCE_WIDGET)
        {
            return WidgetType.Source;
        } else if (widgetType == PMObjectType.PM_DATASRCQUAL_WIDGET)
        {
            return WidgetType.Source_Qualifier;
        } else if (widgetType == PMObjectType.PM_JOINER_WIDGET)
        {
            return WidgetType.Joiner;
        } else if (widgetType == PMObjectType.PM_FILTER_WIDGET)
        {
            return WidgetType.Filter;
        } else if (widgetType == PMObjectType.PM_EXPR_WIDGET)
        {
            return WidgetType.Expression;
        } else if (widgetType == PMObjectType.PM_LOOKUP_WIDGET)
        {
            return WidgetType.Lookup;
        }
        return WidgetType.None;
    }

    @Override
    public List<TWidgetInstance> getUnconnectedLookups()
    {
        // Stays null until the first match, so an empty result is reported as null.
        List<TWidgetInstance> lookups = null;
        if (mappletWidget != null)
        {
            // lookups which use return ports do not have a dependency list.
            Iterator<TWidgetInstance> instanceIterator =
                mappletWidget.getMapping().getInstanceList().iterator();
            while (instanceIterator.hasNext())
            {
                TWidgetInstance instance = instanceIterator.next();
                // A lookup instance with no dependency list is treated as unconnected, meaning it
                // is used through return ports rather than wired links.
                if (!instance.hasDependencyList()
                    && instance.getWidget().getWidgetType().getObjectType() == PMObjectType.PM_LOOKUP_WIDGET)
                {
                    if (lookups == null)
                    {
                        lookups = new ArrayList<TWidgetInstance>();
                    }
                    lookups.add(instance);
                }
            }
        }
        // Returns null, not an empty list, when there is no mapplet yet or no unconnected lookup
        // was found, so callers must check for null.
        return lookups;
    }

    @Override
    public LookupInfo populateLookupData(final TWidgetInstance lookupInstance)
    {
        assert lookupInstance.getWidget() instanceof TRepWidget;
        TRepWidget lookup = (TRepWidget)lookupInstance.getWidget();

        String lookupCondition = null;
        String lookupTable = null;
        // Every attribute in the chain is examined, the last one included.
        for (TRepObjectAttr root = lookup.getAttrRoot(); root != null; root =
            root.getSibling())
        {
            if (root.getAttrId() == TLookupDefines.TABLE_NAME.getOrdinalValue())
            {
                lookupTable = root.getAttrValue();
            }

            if (root.getAttrId() == TLookupDefines.LOOKUP_CONDITION.getOrdinalValue())
            {
                lookupCondition = root.getAttrValue();
            }
        }

        String returnColumn = null;
        String defaultReturnValue = null;
        Iterator<TWidgetField> fieldIterator = lookup.getFieldList().iterator();
        ConfigurableOperandParserContext operandParserContext =
            new ConfigurableOperandParserContext();
        Set<String> inputFields = new LinkedHashSet<String>();
        while (fieldIterator.hasNext())
        {
            TWidgetField field = fieldIterator.next();
            // Every lookup field is registered as an operand, upper-cased, so the condition parser
            // can resolve any field name that appears in the condition.
            operandParserContext.addOperand(field.getName().toUpperCase(), TObjectConverterConverterUtils.getPlatformDataType(field.getDataType()),
                field.getLength());
            // Port types are bit flags: a field is an input when the PM_FIELD_INPUT bit is set,
            // even if other bits are set too.
            if ((field.getPortType() & TObjectConverterConstants.PM_FIELD_INPUT) != 0)
            {
                inputFields.add(field.getName());
            }
            // If several fields carry the return bit, the last one in field-list order wins, along
            // with its default value.
            if ((field.getPortType() & TObjectConverterConstants.PM_FIELD_RETURN_ONLY) != 0)
            {
                returnColumn = field.getName();
                defaultReturnValue = field.getDefaultValue();
            }
        }

        // Once we have all the fields we're ready to find the fields in the
        // lookup condition and discard the input fields from them.
        operandParserContext.finishInit();
        FindOperandsVisitor operandsVisitor = new FindOperandsVisitor();
        IExpression parser = new IExpressionImpl(operandParserContext);
        try
        {
            Set<String> operands =
                (Set<String>)parser.visit(lookupCondition, operandsVisitor,
                    TraversalOrder.PRE_ORDER, false);

            // The condition operands minus the lookup's own input ports leave the columns the
            // caller must supply. The TreeSet gives them a sorted, duplicate-free order.
            operands.removeAll(inputFields);
            SortedSet<String> inputLookupCols = new TreeSet<String>();
            inputLookupCols.addAll(operands);

            // Populate the tx
            assert returnColumn != null;
            return new LookupInfo(lookup.getName(), lookupTable, returnColumn, defaultReturnValue,
                    inputLookupCols);
        }
        finally
        {
            // The parser is disposed even when the visit throws, so its resources do not outlive
            // this call.
            parser.dispose();
        }
    }

    @Override
    public String addVariable(final TWidgetInstance instance, final String portName, final int precision,
        final int scale, final Type returnType, final String expression)
        throws CheckedException
    {
        // Only expression transformations may receive variable ports.
        assert instance.getWidget().getWidgetType().getObjectType() == PMObjectType.PM_EXPR_WIDGET;

        TExpressionBuilder expressionTx = new TExpressionBuilder(instance);
        String fieldName =
            expressionTx.createWidgetFieldsForExpressionDefinition(this, portName,
                (DataType)returnType, scale,
                precision, expression, "", null);
        // Now that the field has been created set the field type to the variable field type
        TRepTable widget = instance.getWidget();
        assert widget instanceof TRepWidget;
        // Matching is case-insensitive, so every field whose name matches portName, ignoring case,
        // becomes a variable port, not only the one just created.
        for (TWidgetField field : ((TRepWidget)widget).getFieldList())
        {
            if (field.getName().equalsIgnoreCase(portName))
            {
                field.setPortType(TObjectConverterConstants.PM_FIELD_VARIABLE);
            }
        }
        return fieldName;
    }

    @Override
    public String getTxName(final TWidgetInstance txInstance)
    {
        return txInstance.getName();
    }

    @Override
    public boolean hasTxField(final TWidgetInstance txInstance, final String field)
    {
        TRepTable widget = txInstance.getWidget();
        assert widget instanceof TRepWidget;
        boolean fieldFound = false;
        // Field names are compared ignoring case, matching how addVariable finds its port.
        for (TWidgetField widgetField : ((TRepWidget)widget).getFieldList())
        {
            if (widgetField.getName().equalsIgnoreCase(field))
            {
                fieldFound = true;
                break;
            }
        }
        return fieldFound;
    }
}
