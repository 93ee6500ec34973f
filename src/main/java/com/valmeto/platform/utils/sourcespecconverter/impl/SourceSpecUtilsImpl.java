/*
 * Decides whether a metadata object can become a source spec, builds that spec, and derives the
 * spec's signature. A map filled in the constructor links each supported IMF class to a
 * Sourceable. That Sourceable drives both the sourceable check and the choice of spec type, and
 * the spec type string picks the factory delegate that performs the conversion. For signatures,
 * the spec's own qualified class name picks a signature delegate, which fills a fresh builder with
 * top-level fields; each derived field set then adds its member signatures through a rule or
 * expression delegate. The delegate registry is created lazily with a default implementation
 * unless setRegistry supplied one before the first lookup.
 */
package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.adapter.sdkadapter.aso.D_ASOOperation;
import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.canonical.datarecord.CanonicalDataObject;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.sourcespec.DerivedFieldSet;
import com.valmeto.metadata.common.sourcespec.ExpressionSet;
import com.valmeto.metadata.common.sourcespec.RuleBinding;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.sourceable.Sourceable;
import com.valmeto.metadata.common.sourcespec.sourceable.impl.SourceableImpl;
import com.valmeto.metadata.flatbyte.datasource.FlatByteDataSource;
import com.valmeto.metadata.flatbyte.parse.datasourceoperation.FlatByteParseDataSourceOperation;
import com.valmeto.metadata.pwx.asooperation.ReadWritePWXASOOperation;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datarecord.View;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.saptable.asooperation.ReadSAPASOOperation;
import com.valmeto.metadata.sdk.sourcedataobject.SDKSourceDataObject;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecUtils;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecUtilsException;
import com.valmeto.platform.utils.sourcespecconverter.SourcespecconverterMsg;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecUtilDelegateRegistry;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;
import com.valmeto.project.repository.client.directory.services.IObjectSummary;
import com.valmeto.rtm.metadata.ReferenceTable;

import java.util.HashMap;
import java.util.Map;

public class SourceSpecUtilsImpl implements SourceSpecUtils {
	/**
	 * Each entry pairs an IMF class with the source spec type name that later serves as the
	 * factory delegate key. SDK source data objects, the read operations and flat byte parse
	 * operations map to the DSO spec type; tables and views map to the table spec; mappings map to
	 * the mapplet spec. Any class missing here is reported as not sourceable.
	 */
	public SourceSpecUtilsImpl(){
		SourceableImpl hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec");
		this.annotationHack.put(SDKSourceDataObject.ICLASS, hackedAnnotation);
		
		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec");
		// One Sourceable instance is shared by the four operation classes below, so changing its
		// spec type changes it for all four.
		this.annotationHack.put(ReadRelationalDataSourceOperation.ICLASS, hackedAnnotation);
		this.annotationHack.put(ReadWritePWXASOOperation.ICLASS, hackedAnnotation);
		this.annotationHack.put(ReadSAPASOOperation.ICLASS, hackedAnnotation);
		this.annotationHack.put(D_ASOOperation.ICLASS, hackedAnnotation);		

		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.relational.sourcespec.TableSourceSpec");
		this.annotationHack.put(Table.ICLASS, hackedAnnotation);

		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.relational.sourcespec.TableSourceSpec");
		this.annotationHack.put(View.ICLASS, hackedAnnotation);

		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.common.sourcespec.dataobject.CDOSourceSpec");
		this.annotationHack.put(CanonicalDataObject.ICLASS, hackedAnnotation);
		
		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec");
		this.annotationHack.put(FlatByteParseDataSourceOperation.ICLASS, hackedAnnotation);
		
		
		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.relational.sourcespec.RelationalDataSourceSpec");
		this.annotationHack.put(RelationalDataSource.ICLASS, hackedAnnotation);		
		
		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.flatbyte.sourcespec.FlatByteDataSourceSpec");
		this.annotationHack.put(FlatByteDataSource.ICLASS, hackedAnnotation);		
		
		
		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.common.sourcespec.mapplet.MappletSourceSpec");
		this.annotationHack.put(Mapping.ICLASS, hackedAnnotation);		
		
		
		hackedAnnotation = new SourceableImpl();
		hackedAnnotation.setSourceSpecType("com.valmeto.metadata.referencetable.sourcespec.ReferenceTableSourceSpec");
		this.annotationHack.put(ReferenceTable.ICLASS, hackedAnnotation);		
		
		
	}

	/**
	 * Lookups go through HashMap equality on the object's IClass, so only a class that is itself a
	 * key matches; no supertype search is done.
	 */
	private Map<IClass, Sourceable> annotationHack = new HashMap<IClass, Sourceable>();
	/**
	 * Null until the first delegate lookup or a setRegistry call; it is read and written only
	 * inside the synchronized methods.
	 */
	private ISourceSpecUtilDelegateRegistry registry;

	
	

	/*
	 * Top level public utility methods
	 */
	@Override
	public boolean isSourceable(IObjectSummary objectSummary) {
		// The class is resolved from the summary's meta class name rather than from an object
		// instance.
		IClass objectClass = IMFRuntime.getInstance().getIClassForName(objectSummary.getMetaClassName());
		return this.checkIfSourceableIClass(objectClass);
	}

	@Override
	public boolean isSourceable(Object object) {
		IClass objectClass = IMFRuntime.getInstance().getIClass(object);
		return this.checkIfSourceableIClass(objectClass);
	}

	@Override
	public boolean isSourceable(IClass objectClass) {
		return this.checkIfSourceableIClass(objectClass);
	}

	@Override
	public SourceSpec createSourceSpec(Object sourceableObject) {
		IClass objectClass = IMFRuntime.getInstance().getIClass(sourceableObject);
		// A class not in the map fails before any registry access, with the not-sourceable
		// message.
		Sourceable sourceable = this.annotationHack.get(objectClass);
		if (sourceable == null) {
			throw new SourceSpecUtilsException(
					SourcespecconverterMsg.SOURCE_SPEC_FACTORY_FAILED_NOT_SOURCEABLE_EXCEPTION);
		}
		// The spec type string doubles as the factory key: for a Table it is the TableSourceSpec
		// name, and the delegate registered under that name performs the conversion.
		String conversionType = sourceable.getSourceSpecType();
		ISourceableFactoryDelegate delegate = this.getSourceableFactoryDelegate(conversionType);
		if (delegate == null) {
			throw new SourceSpecUtilsException(
					SourcespecconverterMsg.SOURCE_SPEC_FACTORY_FAILED_iclass_MISSING_ADAPTER_EXCEPTION,
					objectClass.getQualifiedName());
		}
		SourceSpec retVal;
		try {
			// Any exception from the delegate is wrapped with the class name and the cause's
			// message, so callers only see SourceSpecUtilsException.
			retVal = delegate.convert(sourceableObject);
		}
		catch (Exception exp) {
			// conversion delegate broke; unlikely but hey
			throw new SourceSpecUtilsException(exp,
					SourcespecconverterMsg.SOURCE_SPEC_FACTORY_FAILED_iclass_message_FAILURE_EXCEPTION,
					objectClass.getQualifiedName(), exp.getMessage());
		}
		return retVal;
	}

	@Override
	public SourceSpecSignature extractSignature(SourceSpec sourceSpec)
			throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecUtilsException {
		// extract the top level signature from the 'Source Binding Target'
		String sourceSpecClassName = IMFRuntime.getInstance().getIClass(sourceSpec).getQualifiedName();
		// Signature delegates are keyed by the spec object's own qualified class name, not by the
		// sourceable type string used for factories.
		ISourceSpecSignatureDelegate sourceDelegate = this.getSignatureDelegate(sourceSpecClassName);
		if (sourceDelegate == null) {
			// not handled
			throw new SourceSpecUtilsException(
					SourcespecconverterMsg.SOURCE_SPEC_FACTORY_FAILED_iclass_MISSING_ADAPTER_EXCEPTION,
					sourceSpecClassName);
		}
		// One builder per call; its signature is read after the top-level fields and handed to
		// each field set delegate while the same builder keeps collecting.
		SourceSpecSignatureBuilderImpl signatureBuilder = new SourceSpecSignatureBuilderImpl();
		try {
			sourceDelegate.buildSignature(sourceSpec, signatureBuilder);
		}
		catch (Exception exp) {
			// signature delegate broke
			throw new SourceSpecUtilsException(exp,
					SourcespecconverterMsg.SOURCE_SPEC_FACTORY_FAILED_iclass_message_FAILURE_EXCEPTION,
					sourceSpecClassName, exp.getMessage());
		}
		SourceSpecSignature sourceSignature = signatureBuilder.getSignature();

		// extract the member name signatures using the 'Field Set' Bindings
		for (DerivedFieldSet derivedFieldSet : sourceSpec.getDerivedFieldSets()) {
			IDerivedFieldSetSignatureDelegate derivedFieldSetDelegate = null;
			if (derivedFieldSet instanceof RuleBinding) {
				derivedFieldSetDelegate = new RuleSignatureDelegate();
			}
			else if (derivedFieldSet instanceof ExpressionSet) {
				derivedFieldSetDelegate = new ExpressionSetSignatureDelegate();
			}
			else {
				throw com.valmeto.core.exception.IllegalArgumentException.createUnexpectedArgumentValueException(
						"sourceSpec", "", derivedFieldSet.getClass().getCanonicalName());
			}
			// Exceptions from these field set delegates are not wrapped here and propagate as
			// thrown.
			derivedFieldSetDelegate.buildSignature(derivedFieldSet, sourceSignature, sourceDelegate, signatureBuilder);
		}
		// Read again from the builder so the result includes what the field set delegates added.
		return signatureBuilder.getSignature();
	}

	/* =================================================================== */ /* Private utility method definitions */

	private boolean checkIfSourceableIClass(IClass objectClass) {
		Sourceable sourceable = this.annotationHack.get(objectClass);
																		
		if (sourceable == null) {
			return false;
		}
		return true;
	}

	/**
	 * Creates the default registry on first use; synchronization keeps concurrent callers from
	 * each creating their own and makes a registry set by setRegistry visible.
	 */
	private synchronized ISourceableFactoryDelegate getSourceableFactoryDelegate(String conversionId) {
		if (this.registry == null) {
			this.registry = new BasicSourceSpecUtilDelegateRegistry();
		}
		return this.registry.getSourceableFactoryDelegate(conversionId);
	}

	private synchronized ISourceSpecSignatureDelegate getSignatureDelegate(String conversionId) {
		if (this.registry == null) {
			this.registry = new BasicSourceSpecUtilDelegateRegistry();
		}
		return this.registry.getSignatureDelegate(conversionId);
	}

	/**
	 * Affects later lookups only; calling it before the first conversion keeps the default
	 * registry from ever being created.
	 */
	public synchronized void setRegistry(ISourceSpecUtilDelegateRegistry registry) {
		this.registry = registry;
	}
}
