/*
 * Turns a SourceSpec into a mapplet Mapping by queuing edit commands in a fresh edit context and
 * then resolving the result. A delegate chosen by the spec's kind creates the source instance.
 * Required source fields are linked, directly or through an optional filter, into either a mapplet
 * output group or a target instance built from a given DSO, and each derived field set's delegate
 * links its required outputs into the same output. The context handle and resource handle live in
 * fields that each conversion overwrites, and createAndLinkOutputField reads them.
 * createDataSource separately builds a comma-delimited UTF-8 flat byte data source whose writer
 * and parser share one definition and one file.
 */
package com.valmeto.platform.utils.sourcespecconverterimpl;

import com.valmeto.core.exception.IllegalArgumentException;
import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.WriteCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.mapping.Characteristic;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mapping.mapplet.MappletCharacteristic;
import com.valmeto.metadata.common.runtime.RuntimeCharacteristic;
import com.valmeto.metadata.common.sourcespec.DerivedFieldSet;
import com.valmeto.metadata.common.sourcespec.ExpressionSet;
import com.valmeto.metadata.common.sourcespec.RuleBinding;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.dataobject.CDOSourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.sourcespec.mapplet.MappletSourceSpec;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.metadata.common.transformation.source.SourceTx;
import com.valmeto.metadata.common.txhandlerconfig.TxHandlerConfig;
import com.valmeto.metadata.common.txhandlerconfig.source.SourceTxHandlerConfig;
import com.valmeto.metadata.common.txhandlerconfig.target.TargetTxHandlerConfig;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.flatbyte.FlatByteAdapterUtilsImpl;
import com.valmeto.metadata.flatbyte.FlatByteCharDelimDefinitionBuilder;
import com.valmeto.metadata.flatbyte.FlatByteCharDelimParseDSOBuilder;
import com.valmeto.metadata.flatbyte.FlatByteGenerateDSOBuilder;
import com.valmeto.metadata.flatbyte.FlatByteReaderConfigBuilder;
import com.valmeto.metadata.flatbyte.FlatByteWriterConfigBuilder;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteDefinition;
import com.valmeto.metadata.flatbyte.datasource.FlatByteDataSource;
import com.valmeto.metadata.flatbyte.datasourceoperation.ColumnFeature;
import com.valmeto.metadata.flatbyte.generate.datasourceoperation.FlatByteGenerateDataSourceOperation;
import com.valmeto.metadata.flatbyte.generate.dsoconfig.FlatbyteWriterConfig;
import com.valmeto.metadata.flatbyte.generate.dsoconfig.MergeType;
import com.valmeto.metadata.flatbyte.parse.datasourceoperation.FlatByteParseDataSourceOperation;
import com.valmeto.metadata.flatbyte.parse.dsoconfig.FlatbyteReaderConfig;
import com.valmeto.metadata.pwx.asooperation.ReadWritePWXASOOperation;
import com.valmeto.metadata.relational.sourcespec.TableSourceSpec;
import com.valmeto.metadata.seed.flatbyte.FlatFile;
import com.valmeto.metadata.seed.flatbyte.FlatFileTypeSystem;
import com.valmeto.metadata.seed.platform.CodePages;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.metadata.seed.relational.CanonicalRelational;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.instance.expression.ExpressionTxInstanceEditor;
import com.valmeto.platform.edit.mapping.instance.filter.FilterTxInstanceEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editdomain.EditDomainManager;
import com.valmeto.platform.editfw.editdomain.FailedCommandException;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.internal.edit.mapping.instance.target.TargetTxInstanceEditor;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;
import com.valmeto.platform.utils.sourcespecconverter.Converter;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecConverterException;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecUtils;
import com.valmeto.platform.utils.sourcespecconverter.SourcespecconverterMsg;
import com.valmeto.platform.utils.sourcespecconverter.cdo.CDOConversionDelegate;
import com.valmeto.platform.utils.sourcespecconverter.dso.DSOConversionDelegate;
import com.valmeto.platform.utils.sourcespecconverter.impl.ExpressionSetConversionDelegate;
import com.valmeto.platform.utils.sourcespecconverter.impl.IDerivedFieldConversionDelegate;
import com.valmeto.platform.utils.sourcespecconverter.impl.RuleConversionDelegate;
import com.valmeto.platform.utils.sourcespecconverter.mapplet.MappletConversionDelegate;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceConversionDelegate;
import com.valmeto.platform.utils.sourcespecconverter.relational.TableConversionDelegate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConverterImpl
	implements Converter
{
	/**
	 * Immutable shared default for required outputs; an empty set means no restriction, so every
	 * source field is linked through the "*" link string.
	 */
	private static final Set<String> EMPTY_SET = Collections.emptySet();
	/**
	 * Name used by the convertSpec builder when mappletName is never called.
	 */
	private static final String DEFAULT_MAPPLET_NAME = "SourceSpecMapplet";
	/**
	 * Name of the output group added to the mapplet; it is also the input group that links and
	 * added output fields target when no target DSO is used.
	 */
	private static final String SOURCE_MAPPLET_GROUP_NAME = "SourceMappletOutput";

	private final EditDomainManager domainManager;
	private final EditDomainMediator domainMediator;
	/**
	 * Set at the start of each createMappletFromSourceSpec call and read later by
	 * createAndLinkOutputField, so an instance holds only the most recent conversion's context and
	 * resource.
	 */
	private ContextHandle contextHandle = null;
	private ResourceHandle resourceManagerHandle = null;

	private final MappletEditor mappletEditor;
	private final ExpressionTxInstanceEditor exprTxEditor;
	private final FilterTxInstanceEditor filterTxEditor;
	private final TargetTxInstanceEditor targetTxEditor;
	private final SourceSpecUtils specUtils;

	/**
	 * All editors and the mediator come from CoreServicesConfigurator; specUtils is the only
	 * injected dependency and supplies the signature that every conversion walks.
	 */
	public ConverterImpl(SourceSpecUtils specUtils)
	{
		super();
		
		this.domainManager = CoreServicesConfigurator.getDomainManager();
		this.domainMediator = CoreServicesConfigurator.getServiceRegistry().getService(EditDomainMediator.class);
		this.mappletEditor = CoreServicesConfigurator.getMappletEditor();
		this.exprTxEditor = CoreServicesConfigurator.getExpressionInstanceEditor();
		this.filterTxEditor = CoreServicesConfigurator.getFilterInstanceEditor();
		this.targetTxEditor = CoreServicesConfigurator.getTgtInstEditor();
		this.specUtils = specUtils;
	}


	/**
	 * An empty required set means every source field and every derived output is carried into the
	 * mapplet.
	 */
	@Override
	public Mapping createMapplet(SourceSpec sourceSpec, String mappletName)
			throws IllegalArgumentException, SourceSpecConverterException
	{
		return createMapplet(sourceSpec, mappletName, EMPTY_SET, false);
	}


	@Override
	public Mapping createMapplet(SourceSpec sourceSpec, String mappletName, Set<String> requiredOutputs)
			throws IllegalArgumentException, SourceSpecConverterException
	{
		return createMapplet(sourceSpec, mappletName, requiredOutputs, false);
	}

	@Override
	public Mapping createMapplet(SourceSpec sourceSpec, String mappletName, Set<String> requiredOutputs,
			boolean replaceSource) throws IllegalArgumentException, SourceSpecConverterException
	{
		return createMapplet(sourceSpec, mappletName, requiredOutputs, replaceSource, false);
	}

	/**
	 * Validates the arguments and turns a null requiredOutputs into the shared empty set; this
	 * path never applies a filter, an SQL filter or a target DSO.
	 */
	public Mapping createMapplet(SourceSpec sourceSpec, String mappletName, Set<String> requiredOutputs,
			boolean replaceSource,boolean skipValidateMappletInputs ) throws IllegalArgumentException, SourceSpecConverterException
	{
		if (sourceSpec == null)
			throw IllegalArgumentException.createNullArgumentException("sourceSpec");
		if (mappletName == null || mappletName.length() == 0)
			throw IllegalArgumentException.createNullArgumentException("mappletName");
		if (requiredOutputs == null)
			requiredOutputs = EMPTY_SET;

		return createMappletFromSourceSpec(sourceSpec, mappletName, requiredOutputs, replaceSource,skipValidateMappletInputs,null,null,false,null);
	}

	/**
	 * Adds entries to the caller's requiredOutputs, so the set passed in must be mutable. Only
	 * columns named in the expanded set become file columns, and both operations read and write
	 * ./<mappletName>.out.
	 */
	@Override
	public FlatByteDataSource createDataSource(SourceSpec sourceSpec, String mappletName, Set<String> requiredOutputs) {
	
		FlatByteDataSource fbyteDS = null;
	
		SourceSpecSignature signature = specUtils.extractSignature(sourceSpec);
		// Expands the required set with the inputs of each required derived output, using physical
		// names. Example: if output TOTAL is required and its rule reads a source field whose
		// physical name is AMT, AMT is added, so the file carries the column the rule needs.
		for (SourceSpecSignature.FieldProcessor fieldProcessor : signature.getDerivedFieldSets()) {
			for (SourceSpecSignature.ProcessorOutputField nextDerivedOutput : fieldProcessor.getOutputFields()) {
				if (requiredOutputs.contains(nextDerivedOutput.getName())) {
					for (SourceSpecSignature.ProcessorInputBinding nextInputBinding : fieldProcessor.getInputBindings()) {
						String sourceOutputName = nextInputBinding.getOutputField().getPhysicalName();
						if (!requiredOutputs.contains(sourceOutputName)) {
							requiredOutputs.add(sourceOutputName);
						}
					}
				}
			}
		}

		// The target data source:
		// Create a new flat byte data source definition:
		fbyteDS = (FlatByteDataSource)FlatByteDataSource.ICLASS.create();
		// Create a new target flat byte generate data source operation:
		FlatByteGenerateDSOBuilder fbGenBuilder =
				FlatByteAdapterUtilsImpl.getInstance().createGenerateFlatByte ();
		// Construct a new flat byte char delim definition:
		FlatByteCharDelimDefinitionBuilder fbDefBuilder =
				FlatByteAdapterUtilsImpl.getInstance().createCharDelimFlatByteDefinition();
		// Maps each column name to the feature name to restore after building: source columns are
		// keyed by physical name and mapped to their logical name, while derived columns map to
		// themselves.
		Map<String, String> colnameMap = new HashMap<String, String>();
		for (SourceSpecSignature.SourceOutputField srcOutput : signature.getSourceOutputFields()) {
			if (requiredOutputs.contains(srcOutput.getPhysicalName())) {
				// Precision is narrowed to int, and getFlatByteType turns any platform type it
				// doesn't list into the flat file string type.
				fbDefBuilder.addColumn(srcOutput.getPhysicalName(), getFlatByteType(srcOutput.getType()), (int)srcOutput.getPrecision(), srcOutput.getScale());
				colnameMap.put(srcOutput.getPhysicalName(), srcOutput.getName());
			}
		}
		for (SourceSpecSignature.FieldProcessor fieldProcessor : signature.getDerivedFieldSets()) {
			for (SourceSpecSignature.ProcessorOutputField nextDerivedOutput : fieldProcessor.getOutputFields()) {
				if (requiredOutputs.contains(nextDerivedOutput.getName())) {	
					fbDefBuilder.addColumn(nextDerivedOutput.getName(), getFlatByteType(nextDerivedOutput.getType()), (int)nextDerivedOutput.getPrecision(), nextDerivedOutput.getScale());
					colnameMap.put(nextDerivedOutput.getName(), nextDerivedOutput.getName());
				}
			}
		}
		// Fixed layout: comma as column delimiter and UTF-8 code page.
		fbDefBuilder.columnDelimiterCharacters(",");
		fbDefBuilder.codePage(CodePages.utf_8_codepage);
		FlatByteDefinition fdefintion = fbDefBuilder.build();
		// The one definition is added to both the generate and the parse operation, so writer and
		// parser describe the same columns.
		fdefintion.setName("FDEF_" + mappletName);
		fbGenBuilder.addFlatByteDefinition(fdefintion, false);		
		//set columns
		FlatByteGenerateDataSourceOperation targetDso = fbGenBuilder.build();
		// The builder names each feature after its column; this renames the feature to the logical
		// name kept in colnameMap, so a column with physical name AMT gets a feature named after
		// its logical field.
		for(ColumnFeature colfeature : targetDso.getColumnToInterfaceMap()){
			String mangledName = colnameMap.get(colfeature.getColumn().getName());
			colfeature.getFeature().setName(mangledName);
		}
		
		//set tgt writer
		FlatByteWriterConfigBuilder fbwriterconfig = FlatByteAdapterUtilsImpl.getInstance().createFlatByteWriterConfig();
		//config for target  output
		fbwriterconfig.output(".", mappletName+".out");
		//config for merge
		fbwriterconfig.merge(MergeType.noMerge,".",mappletName +".out");
		// Clearing first leaves the writer config as the only default config, which is what get(0)
		// picks at the next step.
		targetDso.getDefaultConfigs().clear();
		FlatbyteWriterConfig writerConfig = fbwriterconfig.build();
		targetDso.getDefaultConfigs().add(writerConfig);
		targetDso.setName("TGTWRTRDSO_" + mappletName);
		// Configure the write capability:
		WriteCapability writeCapability = DSOUtilsImpl.getInstance().getWriteSignature(targetDso);
		writeCapability.setDefaultConfig(targetDso.getDefaultConfigs().get(0));
		writeCapability.setDefaultAdapter( FlatFile.flatFileGenerateDataAdapter );
		
		
        // Create a new target flat byte parse data source operation:
		FlatByteCharDelimParseDSOBuilder fbParseBuilder =
				FlatByteAdapterUtilsImpl.getInstance().createCharDelimParseFlatByte ();
		// Reuses the definition built above so parsed columns match generated ones.
		fbParseBuilder.addFlatByteDefinition(fdefintion, false);
		FlatByteParseDataSourceOperation parserDso = fbParseBuilder.build();
		// Same feature renaming as for the generate operation, so both interfaces expose logical
		// names.
		for(ColumnFeature colfeature : parserDso.getColumnToInterfaceMap()){
			String mangledName = colnameMap.get(colfeature.getColumn().getName());
			colfeature.getFeature().setName(mangledName);
		}
		//set rdr config
		FlatByteReaderConfigBuilder  fbreaderconfig = FlatByteAdapterUtilsImpl.getInstance().createFlatByteReaderConfig();
		//config for target  input
		fbreaderconfig.input(".", mappletName+".out");
		// Same clear-then-add pattern, so get(0) below returns this reader config.
		parserDso.getDefaultConfigs().clear();
		FlatbyteReaderConfig readerConfig = fbreaderconfig.build();
		parserDso.getDefaultConfigs().add(readerConfig);	
		parserDso.setName("TGTRDRDSO_" + mappletName);
		ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(parserDso);
		readCapability.setDefaultConfig(parserDso.getDefaultConfigs().get(0));
		readCapability.setDefaultAdapter( FlatFile.flatFileParseDataAdapter );

		// Ties the definition, parser, generator and their configs together as the data source
		// defaults.
		fbyteDS.getFileDefinitions().add(fdefintion);
		fbyteDS.setDefaultParser(parserDso );
	    fbyteDS.setDefaultReaderConfig(readerConfig);
	    fbyteDS.setDefaultGenerator(targetDso );
	    fbyteDS.setDefaultWriterConfig(writerConfig);
	    // Names of up to 122 characters are used whole; longer ones are cut to their first 122
	    // characters, so the data source name never exceeds 127 characters including the
	    // five-character prefix.
	    if (mappletName.length() < 123) {
	    	fbyteDS.setName("FFDS_"  + mappletName);
	    } else {
	    	String subname = mappletName.substring(0, 122);
	    	fbyteDS.setName("FFDS_"  + subname);
	    }
		return fbyteDS;
	}

	/**
	 * Returns a builder that captures sourceSpec; each convert call passes the builder's current
	 * settings to createMappletFromSourceSpec, so one builder can convert more than once.
	 */
	@Override
	public ConvertSpecBuilder convertSpec(final SourceSpec sourceSpec)
	{
		if (sourceSpec == null)
			throw IllegalArgumentException.createNullArgumentException("sourceSpec");
		
		return new ConvertSpecBuilder() {
			private String mappletName = DEFAULT_MAPPLET_NAME;
			// Stays the shared empty set unless requiredOutputs is called, meaning all fields are
			// carried.
			private Set<String> requiredOutputs = EMPTY_SET;
			private boolean replaceSource = false;
			private boolean skipValidateMappletInputs = false;
			// A null or empty condition means no filter transformation is created.
			private String filterCondition = null;
			// Only the DSO and table delegates receive this; it has no effect for other spec kinds
			// or when replaceSource is set.
			private String sqlFilter= null;
			// Controls the characteristic fixups after evaluation on its own, but a target
			// instance is built only when targetDSO is also set.
			private boolean usetarget = false;
			// Absorbed into the resource and used as the output instance when useTarget is true.
			private DataSourceOperation targetDso = null;
			
			@Override
			public ConvertSpecBuilder mappletName(String mappletName)
			{
				if (mappletName == null || mappletName.length() == 0)
					throw IllegalArgumentException.createNullArgumentException("mappletName");
				this.mappletName = mappletName;
				return this;
			}
			
			@Override
			public ConvertSpecBuilder replaceSource() {
				replaceSource = true;
				return this;
			}
			@Override
			public ConvertSpecBuilder filterCondition(String condition) {
				this.filterCondition = condition;
				return this;
			}

			@Override
			public ConvertSpecBuilder filterSql(String sqlcondition) {
				
				this.sqlFilter = sqlcondition;
				return this;
			}

			@Override
			public ConvertSpecBuilder useTarget(boolean useTgt) {
				
				this.usetarget = useTgt;
				return this;
			}
			@Override
			public ConvertSpecBuilder targetDSO(DataSourceOperation dso ) {
					
				this.targetDso = dso;
				return this;
			}
			@Override
			public ConvertSpecBuilder skipValidateMappletInputs() {
				
				this.skipValidateMappletInputs = true;
				return this;
			}
			@Override
			public ConvertSpecBuilder requiredOutputs(Set<String> requiredOutputs)
			{
				if (requiredOutputs == null || requiredOutputs.size() == 0)
					throw IllegalArgumentException.createNullArgumentException("requiredOutputs");
				
				// Copied into a LinkedHashSet so the renaming done for useTarget changes this copy
				// rather than the caller's set, and order is kept.
				this.requiredOutputs = new LinkedHashSet<String>(requiredOutputs);
				return this;
			}
			@Override
			public Mapping convert() throws IllegalArgumentException, SourceSpecConverterException
			{
				return createMappletFromSourceSpec(sourceSpec, mappletName, requiredOutputs, replaceSource,skipValidateMappletInputs,filterCondition,sqlFilter,usetarget,targetDso);
			}
		};
	}

	

	/**
	 * Steps run in a fixed order: rename and validate required outputs, create context, resource
	 * and mapplet, create the source, output and optional filter instances, link source fields,
	 * add derived field sets, evaluate the context, resolve the Mapping and, with usetarget, patch
	 * its characteristics. Any FailedCommandException becomes a SourceSpecConverterException.
	 */
	private Mapping createMappletFromSourceSpec(SourceSpec sourceSpec, String mappletName, Set<String> requiredOutputs,
			boolean replaceSource, boolean skipValidateMappletInputs,String filtercondition,String sqlFilter, boolean usetarget, DataSourceOperation targetDso) throws SourceSpecConverterException, IllegalArgumentException
	{
		SourceSpecSignature signature = specUtils.extractSignature(sourceSpec);

		// Replaces each required physical name with the field's logical name, since every later
		// comparison uses getName; for example, required AMT becomes the logical name of the field
		// whose physical name is AMT. This changes requiredOutputs in place.
		if(usetarget==true){
			for(SourceSpecSignature.SourceOutputField outputField : signature.getSourceOutputFields()){
				if (requiredOutputs.contains(outputField.getPhysicalName())){
					requiredOutputs.remove(outputField.getPhysicalName());
					requiredOutputs.add( outputField.getName());
				}
			}
		}
		// Each input of a required derived output must itself be required. Example: rule R outputs
		// TOTAL from AMT; required {TOTAL} throws naming AMT and R, while {TOTAL, AMT} passes.
		// With an empty required set nothing matches, so nothing is checked.
		if (!skipValidateMappletInputs ){
			// Every input of a required derived output must itself be a required output
			for (SourceSpecSignature.FieldProcessor fieldProcessor : signature.getDerivedFieldSets())
			{
				
				for (SourceSpecSignature.ProcessorOutputField nextDerivedOutput : fieldProcessor.getOutputFields())
				{
					if (requiredOutputs.contains(nextDerivedOutput.getName()))
					{
						for (SourceSpecSignature.ProcessorInputBinding nextInputBinding : fieldProcessor.getInputBindings())
						{
							String sourceOutputName = nextInputBinding.getOutputField().getName();
							if (!requiredOutputs.contains(sourceOutputName))
							{
								throw new SourceSpecConverterException(SourcespecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
										"Required Outputs missing " + sourceOutputName + ", required to include rule " + fieldProcessor.getName());
							}
						}
					}
				} 
	
			}
		}
		
		//initialize mapplet editor with context and mapplet group
		contextHandle = domainManager.createContext();
		try {
			resourceManagerHandle = CoreServicesConfigurator.getTransientResourceManager().createResource(contextHandle);
		} catch (FailedCommandException e1) {
			throw new SourceSpecConverterException(SourcespecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e1.getMessage());
		}
		// Each editor call ends in queue() against contextHandle; domainManager.evaluate later
		// evaluates that context.
		MappletHandle mappletHandle = mappletEditor.createMapplet(contextHandle, resourceManagerHandle, mappletName).queue();

		//create source reader instance 
		ISourceConversionDelegate specDelegate = null;
		// replaceSource builds the source from the signature and required outputs rather than from
		// the spec's own source; otherwise the spec's subclass picks the delegate, and any other
		// subclass is rejected.
		if (replaceSource)
			specDelegate = new ExternalInputConversionDelegate(signature, requiredOutputs);
		else
		{
			if (sourceSpec instanceof DSOSourceSpec)
			{
				specDelegate = new DSOConversionDelegate((DSOSourceSpec)sourceSpec);
				if(sqlFilter!=null && sqlFilter.length() >0){
					((DSOConversionDelegate)specDelegate).setSqlFilter(sqlFilter);
				}
			}
			else if (sourceSpec instanceof TableSourceSpec)
			{
				specDelegate = new TableConversionDelegate((TableSourceSpec)sourceSpec);
				if(sqlFilter!=null && sqlFilter.length() >0){
					((TableConversionDelegate)specDelegate).setSqlFilter(sqlFilter);
				}
			}
			else if (sourceSpec instanceof MappletSourceSpec)
				specDelegate = new MappletConversionDelegate((MappletSourceSpec)sourceSpec);
			else if (sourceSpec instanceof CDOSourceSpec)
				specDelegate = new CDOConversionDelegate((CDOSourceSpec)sourceSpec);
			else
				throw IllegalArgumentException.createUnexpectedArgumentValueException("sourceSpec", "", sourceSpec.getClass().getCanonicalName());
		}
		
		// Builds the space-separated field list for the source link. Example: source fields A, B,
		// C and required {C, A, X} give "A C " in signature order with a trailing space; if only
		// derived outputs are required the string is empty and no source link is made.
		String sourceLinkString = null;
		if (requiredOutputs.isEmpty()){
			sourceLinkString = "*";
		}else {

			//get all source output fields and compare it to requiredOutputs
			LinkedHashSet<String> srcOutputFieldNames = new LinkedHashSet<String>(signature.getSourceOutputFields().size() * 2);
			for (SourceSpecSignature.SourceOutputField outputField : signature.getSourceOutputFields())
			{
				
				srcOutputFieldNames.add(outputField.getName());
			}
			srcOutputFieldNames.retainAll(requiredOutputs);
			//prepare source link string
			StringBuffer nameConcatBuf = new StringBuffer();
			for (String nextFieldName : srcOutputFieldNames)
			{
				nameConcatBuf.append(nextFieldName);
				nameConcatBuf.append(" ");
			}
			sourceLinkString = nameConcatBuf.toString();
		}
		
		// init must run before the source instance handle and output group name are read, since
		// those come from what init creates.
		specDelegate.init(contextHandle, resourceManagerHandle, mappletHandle);
		TxInstanceHandle srcInstanceHandle = specDelegate.getSourceInstanceHandle();
		String srcOutputGroupName = specDelegate.getSourceOutputGroupName();

		//catalog the rules by name
		HashMap<String, SourceSpecSignature.FieldProcessor> ruleCatalog = 
				new HashMap<String, SourceSpecSignature.FieldProcessor>(signature.getDerivedFieldSets().size() * 2);
		
		for (SourceSpecSignature.FieldProcessor fieldProcessor : signature.getDerivedFieldSets()){
			ruleCatalog.put(fieldProcessor.getName(), fieldProcessor);
		
		}
		
		
		//create output instance 
		TxInstanceHandle mappletOutputInstHandle =null;
		// With a target, the DSO is absorbed into the resource and a target instance created from
		// it; otherwise the mapplet gets an output instance with the SOURCE_MAPPLET_GROUP_NAME
		// group.
		if(usetarget == true && targetDso!=null){
			
			ResourceEntityHandle targetEntityHandle = (ResourceEntityHandle) domainMediator.absorbObject(targetDso,resourceManagerHandle );
			
			mappletOutputInstHandle = targetTxEditor.createTxInstance(contextHandle, mappletHandle ,targetEntityHandle,"NewFlatFileDataObject").queue();
			
		}else {
			mappletOutputInstHandle = mappletEditor.addOutputInstance(contextHandle, mappletHandle , SOURCE_MAPPLET_GROUP_NAME);
		}
		
		TxInstanceHandle filterInstHandler =null;
		// The filter is named FLTR_ plus the mapplet name and sits between the source and the
		// output.
		if( filtercondition!=null  && filtercondition.length() >0 ){
			
			String filterTxName = "FLTR_"+mappletName;
			filterInstHandler = filterTxEditor.createTxInstance(contextHandle ,mappletHandle,filterTxName).filterCondition( filtercondition).queue();
		}
		//connect source instance to output instance
		if(sourceLinkString.length() >0){

			// With a filter, source links go to the filter using the source output group, then the
			// filter links on to the output. These branches test targetDso alone, and only without
			// one is the input group set to SOURCE_MAPPLET_GROUP_NAME.
			if( filterInstHandler!=null ) {
				//connect source to filter , filter to output
				mappletEditor.createAndLink(contextHandle, srcInstanceHandle, filterInstHandler,
						sourceLinkString).outputGroupName(srcOutputGroupName).queue();

				if(targetDso!=null){
					mappletEditor.createAndLink(contextHandle, filterInstHandler, mappletOutputInstHandle,
							sourceLinkString).queue();
				}else {
					mappletEditor.createAndLink(contextHandle, filterInstHandler, mappletOutputInstHandle,
							sourceLinkString ).inputGroupName(SOURCE_MAPPLET_GROUP_NAME).queue();
				}
			}else{
				if(targetDso!=null){
					mappletEditor.createAndLink(contextHandle, srcInstanceHandle, mappletOutputInstHandle,
							sourceLinkString).outputGroupName(srcOutputGroupName).queue();
				}else {
					mappletEditor.createAndLink(contextHandle, srcInstanceHandle, mappletOutputInstHandle,
							sourceLinkString ).outputGroupName(srcOutputGroupName).inputGroupName(SOURCE_MAPPLET_GROUP_NAME).queue();
				}
				
			}
		}
		
		// Walks the spec's own derived field sets and finds each one's processor by name in
		// ruleCatalog; RuleBinding and ExpressionSet are the two handled kinds.
		for (DerivedFieldSet derivedFieldSet : sourceSpec.getDerivedFieldSets())
		{
			SourceSpecSignature.FieldProcessor fieldProcessor = ruleCatalog.get(derivedFieldSet.getName());
			
			IDerivedFieldConversionDelegate derivedFieldSetDelegate = null;
			
			if (derivedFieldSet instanceof RuleBinding)
				derivedFieldSetDelegate = new RuleConversionDelegate((RuleBinding)derivedFieldSet);
			else if (derivedFieldSet instanceof ExpressionSet)
				derivedFieldSetDelegate = new ExpressionSetConversionDelegate((ExpressionSet)derivedFieldSet);
			else
				throw IllegalArgumentException.createUnexpectedArgumentValueException("sourceSpec", "", derivedFieldSet.getClass().getCanonicalName());
			//gather map of outputfields
			LinkedHashMap<String, SourceSpecSignature.ProcessorOutputField> ruleOutputFieldMap = 
					new LinkedHashMap<String, SourceSpecSignature.ProcessorOutputField>(fieldProcessor.getOutputFields().size() * 2);
			for (SourceSpecSignature.ProcessorOutputField outputField : fieldProcessor.getOutputFields())
			{
				ruleOutputFieldMap.put(outputField.getName(), outputField);
			}
			// keySet is a view, so retainAll below also removes the dropped entries from
			// ruleOutputFieldMap. Example: outputs {X, Y} with required {Y} leave only Y; with
			// none required the set is skipped and its delegate is never initialised.
			Set<String> ruleOutputFieldNames = ruleOutputFieldMap.keySet();
			//handle required outputfields
			if (!requiredOutputs.isEmpty())
			{
				ruleOutputFieldNames.retainAll(requiredOutputs);
				if (ruleOutputFieldNames.isEmpty())
					continue;
			}
			// When a filter exists the derived set reads from the filter with an empty group name,
			// so rules see filtered rows; otherwise it reads from the source instance's output
			// group.
			if (filterInstHandler != null) 
					derivedFieldSetDelegate.init(contextHandle, resourceManagerHandle, fieldProcessor, mappletHandle, filterInstHandler, "");
			else 
					derivedFieldSetDelegate.init(contextHandle, resourceManagerHandle, fieldProcessor, mappletHandle, srcInstanceHandle, srcOutputGroupName);
			 // Links each kept output, asking createAndLinkOutputField for link-only mode only
			 // when a target instance was actually created.
			 for (SourceSpecSignature.ProcessorOutputField outputFieldDescription : ruleOutputFieldMap.values())
			{
				if (ruleOutputFieldNames.contains(outputFieldDescription.getName()))
					createAndLinkOutputField(mappletHandle, derivedFieldSetDelegate.getOutputInstanceHandle(), derivedFieldSetDelegate.getOutputGroupName(),
							derivedFieldSetDelegate.getOutputFieldName(outputFieldDescription.getName()), outputFieldDescription, mappletOutputInstHandle, usetarget && targetDso != null);
			}
		}
		// Syncs interface cardinality only for the mapplet output group, not when a target
		// instance was used.
		if(usetarget == false || targetDso == null){
			mappletEditor.syncInterfaceCardinality(contextHandle, mappletHandle);
		}
		try {
			domainManager.evaluate(contextHandle);
		} catch (FailedCommandException e) {
			throw new SourceSpecConverterException(SourcespecconverterMsg.CONVERTER_FAILED_COMMAND_message_EXCEPTION,
					e.getMessage());
		}

		assert (mappletHandle != null);
		//resolve handle
		Mapping mapplet = domainMediator.resolveResourceHandle(Mapping.class, mappletHandle);

		// Runs whenever usetarget is true, even without a target DSO. MappletCharacteristic
		// entries are removed through the iterator so the list can change while it is being
		// walked.
		if(usetarget == true){
			Iterator<Characteristic> characters  = mapplet.getCharacteristics().iterator();
			while(characters.hasNext()){
				Characteristic character = characters.next();
				if(character instanceof MappletCharacteristic){
					characters.remove();
				}
				//fix up runtime characteristics
				if(character instanceof RuntimeCharacteristic){
					RuntimeCharacteristic rtchar = (RuntimeCharacteristic)character;
					{
						Iterator<TxHandlerConfig> handlersiter  = rtchar.getHandlers().iterator();
						while(handlersiter.hasNext()){
							TxHandlerConfig handler = handlersiter.next();
							// Source handlers get an adapter only when their transformation is a
							// SourceTx with a DSO that has a read capability: the relational
							// reader for ReadWritePWXASOOperation, otherwise the capability's
							// default adapter.
							if(handler instanceof SourceTxHandlerConfig ){
								SourceTxHandlerConfig srcTxhandler = (SourceTxHandlerConfig)handler;
								if(handler.getTxInstance().getTransformation() instanceof SourceTx){
									SourceTx srcTx = (SourceTx)handler.getTxInstance().getTransformation();
									if(srcTx.getDso() !=null ){
										//set selected adapter
										ReadCapability readCapability  = DSOUtilsImpl.getInstance().getReadSignature(srcTx.getDso()) ;
										if(readCapability != null){
											if( srcTx.getDso() instanceof ReadWritePWXASOOperation){
												srcTxhandler.setSelectedAdapter(CanonicalRelational.relationalReaderDataAdapter);
											}else{
												srcTxhandler.setSelectedAdapter(readCapability.getDefaultAdapter());
											}
										}
										
									}
								}
							}else if(handler instanceof TargetTxHandlerConfig){
								// Target handlers always get the flat file generate adapter.
								TargetTxHandlerConfig tgtTxhandler = (TargetTxHandlerConfig)handler;
								//for tgt write is supported FlatFile.flatFileGenerateDataAdapter
								tgtTxhandler.setSelectedAdapter(FlatFile.flatFileGenerateDataAdapter);
							}
						}
					}
	
				}
			}
			
			// For table specs, each source transformation's DSO is also set as its anonymous DSO.
			for(AbstractTransformation trans : mapplet.getTransformations()){
				if(trans instanceof SourceTx ){
					SourceTx src = (SourceTx)trans;
					DataSourceOperation dso = src.getDso();
					if(dso != null){
						if(sourceSpec instanceof TableSourceSpec){
							//set the dso as anonymous dso
							src.setAnonymousDso(dso);
						}
					}
				}
			}
			
		}
		
		
		return mapplet;
	}

	/**
	 * Link expressions take the form ruleField>outputField, for example RULE_OUT>TOTAL. With a
	 * target the fields already exist, so only a link is queued; otherwise the field is first
	 * added to the output group with its type, precision and scale, and then linked into that
	 * group. Uses the contextHandle field set by the current conversion.
	 */
	private void createAndLinkOutputField(MappletHandle mappletHandle, TxInstanceHandle ruleMappletHandle,
			String ruleMappletOutputGroup, String ruleOutputFieldName, SourceSpecSignature.ProcessorOutputField outputFieldDescription,
			TxInstanceHandle mappletOutputTxHandle, boolean useTarget)
	{
		// Looks up the design type by the signature type's name; it is only used when a new output
		// field is added.
		PlatformDataType designSdkType = PlatformDataType.getByName(outputFieldDescription.getType().getName());
		if(useTarget ==true ){
			//target instance already has its fields, only link
			mappletEditor.link(contextHandle, ruleMappletHandle, mappletOutputTxHandle,
					ruleOutputFieldName + ">" + outputFieldDescription.getName())
				.outputGroupName(ruleMappletOutputGroup).queue();
		
		}else{
			mappletEditor.addOutputField(contextHandle, mappletHandle, SOURCE_MAPPLET_GROUP_NAME,
					outputFieldDescription.getName(), designSdkType)
				.precision(outputFieldDescription.getPrecision()).scale(outputFieldDescription.getScale()).queue();
			mappletEditor.link(contextHandle, ruleMappletHandle, mappletOutputTxHandle,
					ruleOutputFieldName + ">" + outputFieldDescription.getName())
				.outputGroupName(ruleMappletOutputGroup).inputGroupName(SOURCE_MAPPLET_GROUP_NAME).queue();
		}
	}


	/**
	 * Builds the six-entry table on every call. Example: Platform.decimalDT maps to
	 * FlatFileTypeSystem.numberDT, and any type name not in the table falls back to stringDT.
	 */
	private DataType getFlatByteType(DataType dt)
	{
		// Map platform type name to type in Flat File Type System:
		Map<String, DataType> nameToValueMap = new HashMap<String, DataType>(10);
		nameToValueMap.put(Platform.stringDT.getName(), FlatFileTypeSystem.stringDT);
		nameToValueMap.put(Platform.integerDT.getName(), FlatFileTypeSystem.intDT);
		nameToValueMap.put(Platform.bigIntegerDT.getName(), FlatFileTypeSystem.bigIntegerDT);
		nameToValueMap.put(Platform.dateDT.getName(), FlatFileTypeSystem.datetimeDT);
		nameToValueMap.put(Platform.doubleDT.getName(), FlatFileTypeSystem.doubleDT);
		nameToValueMap.put(Platform.decimalDT.getName(), FlatFileTypeSystem.numberDT);
		// Lookup the from type in the table and get the value.  If we did not find the value, return to default of STRING.
		DataType ret = nameToValueMap.get(dt.getName());
		if( ret == null ) {
			ret = FlatFileTypeSystem.stringDT;
		}
		// Return type:
		return ret;
	}
}
