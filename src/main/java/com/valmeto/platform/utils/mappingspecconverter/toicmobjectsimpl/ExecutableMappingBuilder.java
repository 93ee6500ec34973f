/*
 * Builds an executable mapping step by step inside its own edit context. createEmptyMapping has to
 * run first, because it stores the spec and fills the context, transient resource and mapping
 * fields that every later method reads. Each widget method queues editor commands (create a
 * transformation, create fields, link ports) and then calls evaluate to apply them, turning a
 * FailedCommandException into a MappingSpecConverterException. Handles are resolved to
 * SessionInstance objects so the underlying transformation can be read or edited directly for
 * filter conditions, descriptions, UDF dependencies and output flags. When a source transformation
 * is an input, its complex-typed output is flattened into one mangled field per feature. Any other
 * input is linked with "*".
 */
package com.valmeto.platform.utils.mappingspecconverter.toicmobjectsimpl;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.core.Annotation;
import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.description.Description;
import com.valmeto.metadata.common.description.DescriptionIFactory;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mappingspec.FilterCondition;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.Target;
import com.valmeto.metadata.common.mappingspec.TargetField;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import com.valmeto.metadata.common.transformation.TransformationField;
import com.valmeto.metadata.common.transformation.expression.ExpressionTx;
import com.valmeto.metadata.common.transformation.filter.FilterTx;
import com.valmeto.metadata.common.transformation.joiner.JoinerTx;
import com.valmeto.metadata.common.transformation.lookup.LookupTx;
import com.valmeto.metadata.common.transformation.source.SourceTx;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.common.udf.UDFRefCountDependency;
import com.valmeto.metadata.common.udf.UdfIFactory;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editdomain.EditDomainManager;
import com.valmeto.platform.editfw.editdomain.FailedCommandException;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;
import com.valmeto.platform.internal.extension.mapping.SessionInstance;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.mappingspecconverter.expression.DTMLookupBuilder;
import com.valmeto.platform.utils.mappingspecconverterimpl.ConverterUtils;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingBuilder;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingDesigner;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.platform.utils.mappingspecconverterimpl.WidgetType;

import java.util.List;
import java.util.SortedSet;

/**
 * Concrete implementation of MappingBuilder interface. This creates executable Mapping object in ICM.
 */
public final class ExecutableMappingBuilder implements MappingBuilder<TxInstanceHandle> {
	/**
	 * Key for SDO Level ResourceAnnotation
	 */
	public static final String SDO_LEVEL_RESOURCE_ANNOTATION_KEY = "com.valmeto.platform.sourcedataobject";

	/**
	 * Default value for Namespace for SDO Level ResourceAnnotation.
	 */
	public static final String SDO_LEVEL_ANNOTATION_NAMESPACE = "defaultResource";

	/**
	 * private lookup builder for Lookup transformation.
	 */
    private class MappingSpecConverterLookupBuilder extends DTMLookupBuilder {

        /**
         * @brief Construct a lookup builder.
         * @param ctxHandle  Context handle returned from EDF context that will hold the mapping to be
         *                      retrieved or modified.
         * @param mapHndl    Mapping to add the lookup to.
         */
        public MappingSpecConverterLookupBuilder(ContextHandle ctxHandle, MappingHandle mapHndl) {
            super(ctxHandle, mapHndl);
        }

        /**
         * @brief Prepares a name for a lookup transformation that is unique within a mapping.
         * @param dataObject
         * @param returnColumn
         * @param defaultRetVal
         * @param lookupColList
         * @return "LKP_" followed by a unique suffix
         */
        @Override
        protected String prepareUniqueTransformationName(DataSourceOperation dataObject, String returnColumn,
                String defaultRetVal, SortedSet<String> lookupColList) {
            // None of the parameters affect the name, so the data object, return column, default
            // value and lookup columns play no part. Whatever uniqueness the name has comes only
            // from ConverterUtils.makeUniqueSuffix.
            return "LKP_" + ConverterUtils.makeUniqueSuffix();
        }
    }

	/**
	 * Map Spec converted.
	 */
	private MappingSpec mapSpec;
	/**
	 * domain manager.
	 */
	private EditDomainManager domainManager = CoreServicesConfigurator.getDomainManager();
	/**
	 * Context Handle for the converted mapping.
	 */
	private ContextHandle contextHandle = null;
	/**
	 * Resource Manager handle under with Mapping will be created. This would be a non-persistent resource manager.
	 */
	private ResourceHandle resourceManagerHandle = null;

	/**
	 * Mapping handle for converted mapping.
	 */
	private MappingHandle mapHandle = null;

	/**
	 * Returns null until createEmptyMapping has stored a spec.
	 */
	@Override
	public MappingSpec getMappingSpec() {
		return mapSpec;
	}

	/**
	 * Each call replaces the previous context, resource and mapping handles, so later widget calls
	 * work on the newest mapping. The mapping is named "m_" plus the spec name, so a spec named
	 * Orders gives a mapping named m_Orders.
	 */
	@Override
	public void createEmptyMapping(MappingSpec mappingSpecInstance)
			throws InvalidMappingSpecException, MappingSpecConverterException {
		/*
		 * Save Map Spec
		 */
		mapSpec = mappingSpecInstance;

		/*
		 * create an empty context
		 */
		contextHandle = domainManager.createContext();

		/*
		 * Create a new RM in Context, we will create mapping under this RM.
		 */
		try {
			// The transient resource is created in the new context and becomes the owner of the
			// mapping and of every data object absorbed later. A failure here is reported with the
			// create-mapping message instead of the generic command message.
			resourceManagerHandle = CoreServicesConfigurator.getTransientResourceManager()
					.createResource(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(
					MappingspecconverterMsg.CONVERTER_FAILED_CREATE_MAPPING_COMMAND_message_EXCEPTION, e.getMessage());
		}

		/*
		 * create a new empty mapping under new RM
		 */
		mapHandle = CoreServicesConfigurator.getMapEditor()
				.createMapping(contextHandle, resourceManagerHandle, "m_" + mapSpec.getName()).queue();
		// createMapping is only queued above. Evaluate runs it in the context, so that later calls
		// can resolve mapHandle and create transformations under it.
		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}
	}

	/**
	 * Resolves the handle to its session instance and returns the name of the transformation
	 * behind it, which is the name used when mangling field names.
	 */
	@Override
	public String getWidgetName(TxInstanceHandle widget) {
		SessionInstance txInstance = ((EditDomainMediator) domainManager)
				.resolveResourceHandle(SessionInstance.class, widget);
		AbstractTransformation transformation = txInstance.getNRUTx();
		return transformation.getName();
	}

	/**
	 * The data object is absorbed into the transient resource first, because the source instance
	 * is created from the resulting entity handle. The new instance takes the name of the spec
	 * source.
	 */
	@Override
	public TxInstanceHandle createSourceInMapping(Source source)
			throws InvalidMappingSpecException, MappingSpecConverterException {
		/*
		 * Absorb Data Object into current Resource Manager
		 */
		DataSourceOperation dso = source.getDataSourceOperation();
		// This is checked only when assertions are enabled. Without them, a null data object is
		// passed on to absorbObject unchecked.
		assert (dso != null);
		ResourceEntityHandle entityHandle = (ResourceEntityHandle) ((EditDomainMediator) domainManager)
				.absorbObject(dso, resourceManagerHandle);

		/*
		 * create a new Source Transformation instance in current Mapping
		 */
		TxInstanceHandle srcInstHandle = CoreServicesConfigurator.getSrcInstEditor()
				.createTxInstance(contextHandle, mapHandle, entityHandle, source.getName()).queue();

		// Evaluating here makes the source transformation exist in the model. Later calls such as
		// joinWidgets then resolve this handle and read its output interfaces and complex field
		// types.
		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}

		/*
		 * Return Source Transformation Instance Handle
		 */
		return srcInstHandle;
	}

	/**
	 * The target is built as an Expression transformation, with one field per target field. Each
	 * field type is looked up by the name of the spec type, and precision and scale are copied.
	 * With no target fields nothing is evaluated, so the queued creation command stays pending
	 * until the next evaluate in this context.
	 */
	@Override
	public TxInstanceHandle createTargetInMapping(Target target)
			throws InvalidMappingSpecException, MappingSpecConverterException {
		/*
		 * create a new Expression Transformation instance in current Mapping
		 */
		TxInstanceHandle tgtHandle = CoreServicesConfigurator.getExpressionInstanceEditor()
				.createTxInstance(contextHandle, mapHandle, target.getName()).queue();

		/*
		 * Create the target fields
		 */
		for (TargetField targetField : target.getTargetFields()) {
			CoreServicesConfigurator.getExpressionInstanceEditor()
					.createField(contextHandle, tgtHandle, targetField.getName(),
							PlatformDataType.getByName(targetField.getType().getName()))
					.precision(targetField.getPrecision()).scale(targetField.getScale()).queue();
			// Evaluate runs inside the loop so each new field exists in the model before
			// addDescriptionToTransformationField searches the resolved transformation for it by
			// name.
			try {
				domainManager.evaluate(contextHandle);
			} catch (FailedCommandException e) {
				throw new MappingSpecConverterException(
						MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION, e.getMessage());
			}

			/*
			 * Check if there is a description present. Add the same to each transformation field description
			 */
			String description = getDescriptionFromDescriptionAnnotation(targetField);
			// Only the body of the first Description annotation on the target field is copied. A
			// field without one gets no description.
			if (description != null) {
				addDescriptionToTransformationField(tgtHandle, targetField.getName(), description);
			}
		}
		return tgtHandle;
	}

	/**
	 * Creates a joiner, feeds the left input into the master group and the right input into the
	 * detail group, then adds one join condition. All queued commands are applied by a single
	 * evaluate at the end.
	 */
	@Override
	public TxInstanceHandle joinWidgets(String joinerName, TxInstanceHandle leftInstHandle,
			TxInstanceHandle rightInstHandle, String masterFieldName, String detailFieldName)
			throws MappingSpecConverterException {
		/*
		 * create a new Joiner Transformation instance in current Mapping
		 */
		TxInstanceHandle joinerHandle = CoreServicesConfigurator.getJoinerInstEditor()
				.createTxInstance(contextHandle, mapHandle, joinerName).queue();

		/*
		 * Check Left Side Input
		 */
		AbstractTransformation leftTransformation = ((EditDomainMediator) domainManager)
				.resolveResourceHandle(SessionInstance.class, leftInstHandle).getNRUTx();
		// Both inputs must already be evaluated, because their model objects are read here. Every
		// output field of every output interface is expected to have a complex type. Each of its
		// features becomes one master field named by getMangledName(source name, feature name),
		// with precision and scale copied and the output flag set.
		if (leftTransformation instanceof SourceTx) {
			for (TransformationDataInterface dataInterface : leftTransformation.getTxInterfaces()) {
				if (dataInterface.isOutput()) {
					List<TransformationField> fields = dataInterface.getTxFields();
					/*
					 * Loop through each output field and traverse complex type hierarchy to mangle field name
					 */
					for (TransformationField field : fields) {
						if (field.isOutput()) {
							assert (field.getType() instanceof ComplexType);
							ComplexType complexType = (ComplexType) field.getType();
							for (StructuralFeature feature : complexType.getFeatures()) {
								String mangledFieldName = ConverterUtils.getMangledName(
										leftTransformation.getName(), feature.getName());
								CoreServicesConfigurator.getJoinerInstEditor()
										.createMasterField(contextHandle, joinerHandle, mangledFieldName,
												PlatformDataType.getByName(feature.getType().getName()))
										.precision(feature.getPrecision()).scale(feature.getScale()).output(true)
										.queue();
								// The link spec has the form "from>to". For a feature ID, the
								// source port ID on group output is linked to the mangled master
								// field.
								CoreServicesConfigurator.getMapEditor().link(contextHandle, leftInstHandle, "output",
										joinerHandle, "master", feature.getName() + ">" + mangledFieldName);
							}
						}
					}
				}
			}
		} else {
			// For an input that is not a source, for example an earlier joiner or expression,
			// createAndLink is asked with the pattern "*" and no source group to link all ports
			// into the master group.
			CoreServicesConfigurator.getMapEditor().createAndLink(contextHandle, leftInstHandle, null, joinerHandle,
					"master", "*");
		}

		/*
		 * Check Right Side Input
		 */
		AbstractTransformation rightTransformation = ((EditDomainMediator) domainManager)
				.resolveResourceHandle(SessionInstance.class, rightInstHandle).getNRUTx();
		// This is the same flattening as for the left side, but fields are created with
		// createDetailField and linked into the "detail" group.
		if (rightTransformation instanceof SourceTx) {
			for (TransformationDataInterface dataInterface : rightTransformation.getTxInterfaces()) {
				if (dataInterface.isOutput()) {
					List<TransformationField> fields = dataInterface.getTxFields();
					/*
					 * Loop through each output field and traverse complex type hierarchy to mangle field name
					 */
					for (TransformationField field : fields) {
						if (field.isOutput()) {
							assert (field.getType() instanceof ComplexType);
							ComplexType complexType = (ComplexType) field.getType();
							for (StructuralFeature feature : complexType.getFeatures()) {
								String mangledFieldName = ConverterUtils.getMangledName(
										rightTransformation.getName(), feature.getName());
								CoreServicesConfigurator.getJoinerInstEditor()
										.createDetailField(contextHandle, joinerHandle, mangledFieldName,
												PlatformDataType.getByName(feature.getType().getName()))
										.precision(feature.getPrecision()).scale(feature.getScale()).output(true)
										.queue();
								CoreServicesConfigurator.getMapEditor().link(contextHandle, rightInstHandle, "output",
										joinerHandle, "detail", feature.getName() + ">" + mangledFieldName);
							}
						}
					}
				}
			}
		} else {
			CoreServicesConfigurator.getMapEditor().createAndLink(contextHandle, rightInstHandle, null, joinerHandle,
					"detail", "*");
		}

		/*
		 * Add Join Condition
		 */
		CoreServicesConfigurator.getJoinerInstEditor().modifyTxInstance(contextHandle, joinerHandle)
				.addJoinCondition(masterFieldName, detailFieldName).queue();

		// Only this evaluate applies the joiner creation, the field creation, the links and the
		// join condition queued above. If it fails, the exception is thrown and the joiner handle
		// is not returned.
		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}

		/*
		 * Return Joiner Transformation Handle
		 */
		return joinerHandle;
	}

	/**
	 * Adds one more master/detail field pair to a joiner that already exists. Each pair is a
	 * separate call and is applied right away by its own evaluate.
	 */
	@Override
	public void addJoinConditionToJoinerWidget(TxInstanceHandle joinerHandle, String masterFieldName,
			String detailFieldName) throws MappingSpecConverterException {
		/*
		 * Add Join Condition
		 */
		CoreServicesConfigurator.getJoinerInstEditor().modifyTxInstance(contextHandle, joinerHandle)
				.addJoinCondition(masterFieldName, detailFieldName).queue();

		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}
	}

	/**
	 * Follows the same input pattern as joinWidgets, but the created fields and links use no group
	 * names, so the expression gets one port per flattened source feature, or one port per linked
	 * port for other inputs.
	 */
	@Override
	public TxInstanceHandle addExpressionWidget(String widgetName, TxInstanceHandle inputHandle)
			throws MappingSpecConverterException {
		/*
		 * create a new Expression Transformation instance in current Mapping
		 */
		TxInstanceHandle exprHandle = CoreServicesConfigurator.getExpressionInstanceEditor()
				.createTxInstance(contextHandle, mapHandle, widgetName).queue();

		/*
		 * Check if input is a Source Transformation
		 */
		AbstractTransformation inputTransformation = ((EditDomainMediator) domainManager)
				.resolveResourceHandle(SessionInstance.class, inputHandle).getNRUTx();
		if (inputTransformation instanceof SourceTx) {
			for (TransformationDataInterface dataInterface : inputTransformation.getTxInterfaces()) {
				if (dataInterface.isOutput()) {
					List<TransformationField> fields = dataInterface.getTxFields();
					/*
					 * Loop through each output field and traverse complex type hierarchy to mangle field name
					 */
					for (TransformationField field : fields) {
						if (field.isOutput()) {
							assert (field.getType() instanceof ComplexType);
							ComplexType complexType = (ComplexType) field.getType();
							for (StructuralFeature feature : complexType.getFeatures()) {
								String mangledFieldName = ConverterUtils.getMangledName(inputTransformation.getName(),
										feature.getName());
								CoreServicesConfigurator.getExpressionInstanceEditor()
										.createField(contextHandle, exprHandle, mangledFieldName,
												PlatformDataType.getByName(feature.getType().getName()))
										.precision(feature.getPrecision()).scale(feature.getScale()).queue();
								// Null groups on both sides let the link spec "feature>mangled"
								// alone pick the ports.
								CoreServicesConfigurator.getMapEditor().link(contextHandle, inputHandle, null,
										exprHandle, null, feature.getName() + ">" + mangledFieldName);
							}
						}
					}
				}
			}
		} else {
			CoreServicesConfigurator.getMapEditor().createAndLink(contextHandle, inputHandle, null, exprHandle, null,
					"*");
		}

		// The expression instance, its fields and its links are applied together, so later calls
		// can resolve exprHandle and add output fields to it.
		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}
		/*
		 * Return Transformation Handle
		 */
		return exprHandle;
	}

	/**
	 * The expression is rewritten before the field is created, and the rewrite may create lookups
	 * through the lookup builder. The length argument becomes the field precision; scale is passed
	 * as is. The UDFs that the designer collected during conversion are recorded as dependencies.
	 * The method returns the given fieldName unchanged.
	 */
	@Override
	public String addOutputFieldToExpressionWidget(TxInstanceHandle exprHandle, String fieldName, DataType dataType,
			int scale, int length, String expression, String expressionComments,
			MappingDesigner<TxInstanceHandle> designer) throws InvalidMappingSpecException, MappingSpecConverterException {

		// The expression instance must already exist in the model, because getRewrittenExpression
		// resolves exprHandle to read its transformation instance.
		String resolvedExpr = getRewrittenExpression(exprHandle, expression, designer);
		/*
		 * add a new field to Transformation
		 */
		CoreServicesConfigurator.getExpressionInstanceEditor()
				.createField(contextHandle, exprHandle, fieldName,
						PlatformDataType.getByName(dataType.getName()))
				.expression(resolvedExpr).precision(length).scale(scale).queue();

		/*
		 * Get all the UDFs from Converted Expression.
		 */
		List<Object> udfs = designer.getConvertedUDFList();
		// UDF dependencies are added directly on the resolved model object, not through a queued
		// command.
		addUDFReferenceToTransformation(udfs, exprHandle);


		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}
		// The description is attached only after evaluate, since
		// addDescriptionToTransformationField searches the evaluated model for a field with this
		// name. Null comments are skipped.
		if (expressionComments != null) {
			addDescriptionToTransformationField(exprHandle, fieldName, expressionComments);
		}

		return fieldName;
	}

	/**
	 * The filter is evaluated right after it is created and before any fields exist, because the
	 * next steps resolve filterHandle to the model object to rewrite the condition and set it.
	 */
	@Override
	public TxInstanceHandle addFilterWidget(String widgetName, TxInstanceHandle inputHandle, FilterCondition condition,
			MappingDesigner<TxInstanceHandle> designer) throws InvalidMappingSpecException, MappingSpecConverterException {
		/*
		 * create a new Filter Transformation instance in current Mapping
		 */
		TxInstanceHandle filterHandle = CoreServicesConfigurator.getFilterInstanceEditor()
				.createTxInstance(contextHandle, mapHandle, widgetName).queue();
		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}

		// The condition is rewritten with the filter as its context, and lookups created by the
		// rewrite go into the same mapping.
		String filterExpr = getRewrittenExpression(filterHandle, condition.getExpression(), designer);
		/*
		 * Add filter condition to Transformation
		 */
		AbstractTransformation filterTransformation = ((EditDomainMediator) domainManager)
				.resolveResourceHandle(SessionInstance.class, filterHandle).getNRUTx();
		((FilterTx) filterTransformation).setFilterCondition(filterExpr);

		/*
		 * Check if input is a Source Transformation
		 */
		AbstractTransformation inputTransformation = ((EditDomainMediator) domainManager)
				.resolveResourceHandle(SessionInstance.class, inputHandle).getNRUTx();
		// This flattens a source input into mangled filter fields, the same way
		// addExpressionWidget does, using the filter editor.
		if (inputTransformation instanceof SourceTx) {
			for (TransformationDataInterface dataInterface : inputTransformation.getTxInterfaces()) {
				if (dataInterface.isOutput()) {
					List<TransformationField> fields = dataInterface.getTxFields();
					/*
					 * Loop through each output field and traverse complex type hierarchy to mangle field name
					 */
					for (TransformationField field : fields) {
						if (field.isOutput()) {
							assert (field.getType() instanceof ComplexType);
							ComplexType complexType = (ComplexType) field.getType();
							for (StructuralFeature feature : complexType.getFeatures()) {
								String mangledFieldName = ConverterUtils.getMangledName(inputTransformation.getName(),
										feature.getName());
								CoreServicesConfigurator.getFilterInstanceEditor()
										.createField(contextHandle, filterHandle, mangledFieldName,
												PlatformDataType.getByName(feature.getType().getName()))
										.precision(feature.getPrecision()).scale(feature.getScale()).queue();
								CoreServicesConfigurator.getMapEditor().link(contextHandle, inputHandle, null,
										filterHandle, null, feature.getName() + ">" + mangledFieldName);
							}
						}
					}
				}
			}
		} else {
			CoreServicesConfigurator.getMapEditor().createAndLink(contextHandle, inputHandle, null, filterHandle, null,
					"*");
		}

		// Applies the queued field and link commands for the filter. The condition set above on
		// the model object is not part of this batch.
		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}

		/*
		 * Check if we have description to add
		 */
		addDescriptionToTxInstance(filterHandle, condition.getDescription());

		/*
		 * Get all the UDFs from Converted ICM Expression.
		 */
		List<Object> udfs = designer.getConvertedUDFList();
		// Dependencies are added for the UDFs that the designer collected while the condition was
		// rewritten. Any UDF already referenced by the filter is skipped.
		addUDFReferenceToTransformation(udfs, filterHandle);
		/*
		 * Return Transformation Handle
		 */
		return filterHandle;
	}

	@Override
	public void addFilterConditionToFilterWidget(TxInstanceHandle filterHandle, FilterCondition condition,
			MappingDesigner<TxInstanceHandle> designer) throws MappingSpecConverterException {

		// The extra condition is rewritten in the context of the filter before it is combined with
		// the one already stored.
		String filterExpr = getRewrittenExpression(filterHandle, condition.getExpression(), designer);

		/*
		 * Add filter condition to Transformation
		 */
		SessionInstance txInstance = ((EditDomainMediator) domainManager)
				.resolveResourceHandle(SessionInstance.class, filterHandle);
		AbstractTransformation transformation =  txInstance.getNRUTx();

		// This is checked only when assertions are enabled. The casts below need the handle to
		// point to a filter.
		assert(transformation instanceof FilterTx);

		String existingFilterCondition = ((FilterTx) transformation).getFilterCondition();
		// Each call appends to the existing condition with " AND ", both parenthesized so an OR in
		// either keeps its meaning: a third condition gives "((c1) AND (c2)) AND (c3)". This assumes
		// the filter already holds a condition, which is set by addFilterWidget. No evaluate call
		// follows here; the change is made directly on the resolved model object.
		String newFilterCondition = "(" + existingFilterCondition + ") AND (" + filterExpr + ")";
		((FilterTx) transformation).setFilterCondition(newFilterCondition);

		/*
		 * Add Description
		 */
		addDescriptionToTransformation(transformation, condition.getDescription());
	}

	/**
	 * Returns the same UDF object with no conversion, so the spec function itself is the object
	 * this builder works with.
	 */
	@Override
	public Object buildUDF(UserDefinedFunction udf, MappingDesigner<TxInstanceHandle>designer) throws MappingSpecConverterException {

		/*
		 * The UDF is returned unchanged.
		 */

		return udf;
	}

	/**
	 * Linking a widget to itself is ignored. Otherwise one port is linked with no group names:
	 * fields A and B give the spec "A>B", which is applied at once by evaluate.
	 */
	@Override
	public void linkField(TxInstanceHandle fromHandle, String fromField, TxInstanceHandle toHandle, String toField)
			throws MappingSpecConverterException {
		/*
		 * Link Input Field to Output Field
		 */
		if (fromHandle == toHandle) {
			return;
		}
		CoreServicesConfigurator.getMapEditor().link(contextHandle, fromHandle, null, toHandle, null,
				fromField + ">" + toField);

		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new MappingSpecConverterException(MappingspecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}
	}

	/**
	 * check for look up in expression and rewrite to use ICM Lookup Call
	 * @param exprHandle
	 * @param expression
	 * @param designer
	 * @return the rewritten expression
	 */
	private String getRewrittenExpression(TxInstanceHandle exprHandle, String expression,
			MappingDesigner<TxInstanceHandle> designer) {
		/*
		 * Check if there are any Lookup Conditions in Expression which will be used to create Lookup Transformations
		 */
		MappingSpecConverterLookupBuilder lkpBuilder = new MappingSpecConverterLookupBuilder(contextHandle, mapHandle);
		// A new lookup builder is made on each call, bound to the current context and mapping, so
		// any lookup transformation that the rewrite creates lands in this mapping and gets an
		// "LKP_" name.
		SessionInstance txInstance = ((EditDomainMediator) domainManager)
				.resolveResourceHandle(SessionInstance.class, exprHandle);

		// The rewrite gets the spec, the designer's repository sessions and data object, and the
		// transformation instance of the target widget, so expression references can be resolved
		// against that widget.
		return ConverterUtils.reWriteExpression(mapSpec, designer.getRepoSessions(), designer.getDSO(),
				txInstance.getTxInstance(), lkpBuilder, expression);
	}
	@Override
	public Object getConvertedMappingObject() {
		// Resolves the mapping handle to its Mapping model object. This only makes sense after
		// createEmptyMapping and the widget calls have been evaluated.
		return ((EditDomainMediator) domainManager).resolveResourceHandle(Mapping.class,
				mapHandle);
	}

	/**
	 * @param namedElementObject
	 * @return Description string. Returns null if not found.
	 */
	private String getDescriptionFromDescriptionAnnotation(NamedElement namedElementObject) {
		// Scans the annotations in order and returns the body of the first Description found. Any
		// further Description annotations are ignored, and null is returned when there is none.
		List<Annotation> annotations = namedElementObject.getAnnotations();
		for (Annotation annotation : annotations) {
			if (annotation instanceof Description) {
				return ((Description) annotation).getBody();
			}
		}
		return null;
	}

	/**
	 * @param transformationHandle
	 * @param fieldName
	 * @param desc
	 * @throws MappingSpecConverterException
	 */
	@SuppressWarnings("rawtypes")
	private void addDescriptionToTransformationField(TxInstanceHandle transformationHandle, String fieldName, String desc) throws MappingSpecConverterException {

		// Every field in every interface whose name matches case-insensitively gets a new
		// Description annotation. Existing descriptions are not merged, so repeated calls for the
		// same field stack several annotations.
		SessionInstance txInstance = ((EditDomainMediator) domainManager).resolveResourceHandle(SessionInstance.class,transformationHandle);
		AbstractTransformation transformation = txInstance.getNRUTx();

		/*
		 * Add Description
		 */
		List<TransformationDataInterface> tgtInterfaces = transformation.getTxInterfaces();
		for (TransformationDataInterface tgtInterface : tgtInterfaces) {
			List<TransformationField> fields = tgtInterface.getTxFields();
			for (TransformationField field : fields) {
				if (field.getName().equalsIgnoreCase(fieldName)) {
					Description descAnnotation = DescriptionIFactory.I_INSTANCE.createDescription();
					descAnnotation.setBody(desc);
					field.getAnnotations().add(descAnnotation);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void addDescriptionToTxInstance(TxInstanceHandle transformationHandle, String desc)
			throws MappingSpecConverterException {

		// Resolves the handle and delegates, so filter widgets get the same merge behaviour as
		// addFilterConditionToFilterWidget.
		SessionInstance txInstance = ((EditDomainMediator) domainManager).resolveResourceHandle(SessionInstance.class,transformationHandle);
		AbstractTransformation transformation = txInstance.getNRUTx();
		addDescriptionToTransformation(transformation, desc);
	}

	@SuppressWarnings("rawtypes")
	private void addDescriptionToTransformation(AbstractTransformation transformation, String desc)
			throws MappingSpecConverterException {
		// A null description leaves the annotations untouched.
		if (desc == null) {
			return;
		}
		/*
		 * Add Description
		 */
		List<Annotation> annotations = transformation.getAnnotations();
		// Only the first existing Description is extended, separated by a blank line. An existing
		// "c1" followed by "c2" gives "c1\n\nc2". A new annotation is created only when none
		// exists.
		for (Annotation annotation : annotations) {
			if (annotation instanceof Description) {
				String existingDescription = ((Description) annotation).getBody();
				((Description) annotation).setBody(existingDescription + "\n\n" + desc);
				return;
			}
		}
		Description descAnnotation = DescriptionIFactory.I_INSTANCE.createDescription();
		descAnnotation.setBody(desc);
		transformation.getAnnotations().add(descAnnotation);
	}

	/**
	 * @param udfs
	 * @param transformationHandle
	 */
	@SuppressWarnings("rawtypes")
	private void addUDFReferenceToTransformation(List<Object> udfs, TxInstanceHandle transformationHandle) {

		// For each UDF in the list, a reference-counted dependency is added unless the
		// transformation already has one whose dependent function is equal to it. If the list
		// repeats a UDF, the second copy matches the dependency just added and is skipped. An
		// empty list changes nothing.
		SessionInstance txInstance = ((EditDomainMediator) domainManager).resolveResourceHandle(SessionInstance.class,transformationHandle);
		AbstractTransformation transformation = txInstance.getNRUTx();

		/*
		 * Add a UDF Dependency for each UDF the Transformation does not reference yet.
		 */
		for (Object udf : udfs) {
			assert(udf instanceof UserDefinedFunction);

			if (transformation.getUdfDependencies().stream().noneMatch(d -> udf.equals(d.getDependentFunction()))) {
				UDFRefCountDependency udfDependency = UdfIFactory.I_INSTANCE.createUDFRefCountDependency();
				udfDependency.setReferenceCount(true);
				udfDependency.setDependentFunction((UserDefinedFunction)udf);
				transformation.getUdfDependencies().add(udfDependency);
			}

		}
	}

	@Override
	public void modifyFieldAsInputOnly(TxInstanceHandle transformationHandle, String fieldName) {
		// Clears the output flag on every field in every interface whose name matches
		// case-insensitively. The change is made directly on the model with no evaluate, and an
		// unmatched name changes nothing.
		SessionInstance txInstance = ((EditDomainMediator) domainManager).resolveResourceHandle(SessionInstance.class,transformationHandle);
		AbstractTransformation transformation = txInstance.getNRUTx();

		/*
		 * Set given field as Input only.
		 */
		List<TransformationDataInterface> dataInterfaces = transformation.getTxInterfaces();
		for (TransformationDataInterface dataInterface : dataInterfaces) {
			List<TransformationField> fields = dataInterface.getTxFields();
			for (TransformationField field : fields) {
				if (field.getName().equalsIgnoreCase(fieldName)) {
					field.setOutput(false);
				}
			}
		}
	}

	@Override
	public WidgetType getWidgetType(TxInstanceHandle transformationHandle) {
		// The type checks run in a fixed order and the first match wins. A transformation of any
		// other kind maps to WidgetType.None.
		SessionInstance txInstance = ((EditDomainMediator) domainManager).resolveResourceHandle(SessionInstance.class,transformationHandle);
		AbstractTransformation transformation = txInstance.getNRUTx();

		if (transformation instanceof SourceTx) {
			return WidgetType.Source;
		}
		if (transformation instanceof JoinerTx) {
			return WidgetType.Joiner;
		}
		if (transformation instanceof FilterTx) {
			return WidgetType.Filter;
		}
		if (transformation instanceof ExpressionTx) {
			return WidgetType.Expression;
		}
		if (transformation instanceof LookupTx) {
			return WidgetType.Lookup;
		}
		return WidgetType.None;
	}
}
