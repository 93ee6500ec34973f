/*
 * Wraps a source spec built on a CanonicalDataObject so that a conversion can place it as a read
 * instance in a mapplet. The constructor only stores the spec, and init must be called before the
 * getters are useful. init absorbs the object into the root resource, queues a read instance for
 * it, and collects the names of the features of its data object type. After that,
 * getSourceInstanceHandle returns the queued instance and getSourceOutputGroupNames returns the
 * collected names; before init they return null and an empty set.
 */
package com.valmeto.platform.utils.sourcespecconverter.cdo;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.canonical.datarecord.CanonicalDataObject;
import com.valmeto.metadata.canonical.datarecord.DataObjectElement;
import com.valmeto.metadata.common.sourcespec.dataobject.CDOSourceSpec;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.platform.edit.dataobject.DataObjectHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.instance.readdataobject.ReadTxInstanceEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.utils.sourcespecconverter.SourcespecconverterMsg;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceConversionDelegate;

import java.util.HashSet;
import java.util.Set;

public class CDOConversionDelegate implements ISourceConversionDelegate {
	private final CDOSourceSpec cdoSpec;
	
	private EditDomainMediator domainMediator = CoreServicesConfigurator.getServiceRegistry().getService(EditDomainMediator.class);
    private ReadTxInstanceEditor readCdoEditor = CoreServicesConfigurator.getCDOReadInstEditor();
    /**
     * init fills this set with one entry per feature of the object's type, so duplicate feature
     * names collapse into one entry and the iteration order is unspecified.
     */
    private Set<String> outputFieldNames = new HashSet<String>();
	private TxInstanceHandle srcHandle;
	
	public CDOConversionDelegate(CDOSourceSpec cdoSpec) {
		// The check runs only when JVM assertions are enabled.
		assert(cdoSpec.getSourceCdo() != null);
		this.cdoSpec = cdoSpec;
	}
	
	@Override
	public void init(ContextHandle contextHandle, ResourceHandle rootResourceHandle, MappletHandle mappletHandle) {
		
		CanonicalDataObject cdo = cdoSpec.getSourceCdo();
		DataObjectHandle sourceEntityHandle = (DataObjectHandle)domainMediator.absorbObject(cdo, rootResourceHandle);
		
		// The instance is created and queued before the data object and its type are checked, so
		// either exception below is thrown after the instance has been queued.
		srcHandle = readCdoEditor.createTxInstance(contextHandle, mappletHandle, sourceEntityHandle, "CDOSource").queue();
		
		DataObjectElement dataObject = cdo.getDataObject();
		// A missing data object and a missing type raise the same message, filled with the
		// object's name.
		if (dataObject == null)
			throw new com.valmeto.core.exception.IllegalArgumentException(SourcespecconverterMsg.CONVERTER_FAILED_dso_RUNTIMECONFIG_NOTFOUND_EXCEPTION, new Object[]{cdo.getName()});

		ComplexType cdoType = dataObject.getDataObjectType();
		if (cdoType == null)
			throw new com.valmeto.core.exception.IllegalArgumentException(SourcespecconverterMsg.CONVERTER_FAILED_dso_RUNTIMECONFIG_NOTFOUND_EXCEPTION, new Object[]{cdo.getName()});

		for (StructuralFeature nextFeature : cdoType.getFeatures()) {
			outputFieldNames.add(nextFeature.getName());
		}
	}

	@Override
	public Set<String> getSourceOutputGroupNames() {
		return outputFieldNames;
	}

	@Override
	public TxInstanceHandle getSourceInstanceHandle() {
		return srcHandle;
	}

	@Override
	public String getSourceOutputGroupName() {
		// Always returns null, so no single output group name is offered.
		return null;
	}

}
