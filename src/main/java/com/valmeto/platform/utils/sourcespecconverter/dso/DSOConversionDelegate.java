/*
 * Wraps a source spec built on a DataSourceOperation so that a conversion can add it as a source
 * instance in a mapplet. An optional SQL filter can be set with setSqlFilter before init. init
 * writes that filter onto relational read operations, absorbs the operation into the root resource
 * and queues a source instance. It then requires the operation to have a read capability with a
 * default config. getSourceInstanceHandle returns the queued instance once init has run.
 */
package com.valmeto.platform.utils.sourcespecconverter.dso;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.internal.edit.mapping.instance.source.SourceTxInstanceEditor;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;
import com.valmeto.platform.utils.sourcespecconverter.SourcespecconverterMsg;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceConversionDelegate;

import java.util.HashSet;
import java.util.Set;

public class DSOConversionDelegate implements ISourceConversionDelegate {

	private final DSOSourceSpec dsoSpec;
	
	private EditDomainMediator domainMediator = CoreServicesConfigurator.getServiceRegistry().getService(EditDomainMediator.class);
    private SourceTxInstanceEditor srcEditor = CoreServicesConfigurator.getSrcInstEditor();
    private Set<String> outputFieldNames = new HashSet<String>();
	private TxInstanceHandle srcHandle;
	/**
	 * Stays null until setSqlFilter is called, and only init reads it, so setting it after init
	 * does not change the operation.
	 */
	private String sqlFilter;

	
	public DSOConversionDelegate(DSOSourceSpec dsoSpec) {
		assert(dsoSpec.getSourceDso() != null);
		this.dsoSpec = dsoSpec;
	}

	@Override
	public void init(ContextHandle contextHandle, ResourceHandle rootResourceHandle, MappletHandle mappletHandle) {
		DataSourceOperation dso = dsoSpec.getSourceDso();
		if (dso instanceof ReadRelationalDataSourceOperation) {
			// A null or zero-length filter leaves the operation's filter condition as it is, and
			// operations that are not ReadRelationalDataSourceOperation ignore the filter.
			if (sqlFilter != null && sqlFilter.length() > 0) {
				((ReadRelationalDataSourceOperation)dso).setFilterCondition(sqlFilter);
			}
		}
		// The filter has already been set on the spec's own operation object before that object is
		// absorbed.
		ResourceEntityHandle sourceEntityHandle = (ResourceEntityHandle)domainMediator.absorbObject(dso, rootResourceHandle);
		// The instance is queued before the read capability checks, so their exceptions are thrown
		// after queueing.
		srcHandle = srcEditor.createTxInstance(contextHandle, mappletHandle, sourceEntityHandle, "DSOSource").queue();

		ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(dso);
		// A missing read capability and a capability without a default config raise the same
		// message, filled with the operation's name.
		if (readCapability == null)
			throw new com.valmeto.core.exception.IllegalArgumentException(SourcespecconverterMsg.CONVERTER_FAILED_dso_RUNTIMECONFIG_NOTFOUND_EXCEPTION, new Object[]{dso.getName()});

		if (readCapability.getDefaultConfig() == null)
			throw new com.valmeto.core.exception.IllegalArgumentException(SourcespecconverterMsg.CONVERTER_FAILED_dso_RUNTIMECONFIG_NOTFOUND_EXCEPTION, new Object[]{dso.getName()});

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
		return null;
	}

	/**
	 * Takes effect only if called before init.
	 */
	public void setSqlFilter(String sql) {
		this.sqlFilter = sql;
	}

}
