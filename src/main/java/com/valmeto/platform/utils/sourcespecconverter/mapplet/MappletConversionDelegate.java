/*
 * Places the mapplet referenced by a MappletSourceSpec, as a transformation instance, into a
 * mapplet being edited, and reports the output group names that instance offers. The edit-domain
 * mediator and the mapplet instance editor come from the core services registry when the delegate
 * is constructed. init must run before the getters, because it sets the source handle and fills
 * the group-name set.
 */
package com.valmeto.platform.utils.sourcespecconverter.mapplet;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputTx;
import com.valmeto.metadata.common.sourcespec.mapplet.MappletSourceSpec;
import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.instance.mapplet.MappletTxInstanceEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceConversionDelegate;

import java.util.HashSet;
import java.util.Set;

public class MappletConversionDelegate implements ISourceConversionDelegate 
{
	private EditDomainMediator domainMediator = CoreServicesConfigurator.getServiceRegistry().getService(EditDomainMediator.class);
	private MappletTxInstanceEditor mappletTxEditor = CoreServicesConfigurator.getMappletInstEditor();
	/**
	 * The assert only checks for a source mapplet when assertions are enabled.
	 */
	private final MappletSourceSpec mappletSpec;
	private TxInstanceHandle srcHandle;
	private String outputGroupName; 
	private Set<String> outputGroupNames = new HashSet<String>(); 
	
	public MappletConversionDelegate(MappletSourceSpec mappletSpec)
	{
		assert (mappletSpec.getSourceMapplet() != null);
		this.mappletSpec = mappletSpec;
	}
	
	@Override
	public void init(ContextHandle contextHandle, ResourceHandle rootResourceHandle, MappletHandle mappletHandle)
	{
		Mapping sourceMapplet = mappletSpec.getSourceMapplet();
		// The source mapplet is absorbed into the edit domain under the root resource, so it has a
		// handle the instance editor can reference.
		MappletHandle sourceMappletHandle = (MappletHandle)domainMediator.absorbObject(sourceMapplet, rootResourceHandle);
		// The instance is named after the source mapplet, and the handle returned by queue() is
		// what getSourceInstanceHandle later returns.
		this.srcHandle = mappletTxEditor.createTxInstance(contextHandle, mappletHandle, sourceMappletHandle, sourceMapplet.getName()).queue();
		
		// collect the group names of every mapplet output transformation
		for(Instance instance : sourceMapplet.getInstances())
		{
			if(instance.getTransformation() instanceof MappletOutputTx)
			{
				
				// Every interface name of every output transformation is added; names repeated
				// across outputs collapse to one entry in the set.
				for(int i=0;i < instance.getTransformation().getTxInterfaces().size(); i++)
				{
					TransformationDataInterface mappletOutputInterface = instance.getTransformation().getTxInterfaces().get(i);
					outputGroupNames.add(mappletOutputInterface.getName());
				}
			}
		}
	}
	
	@Override
	public TxInstanceHandle getSourceInstanceHandle()
	{
		return this.srcHandle;
	}
	
	@Override
	public String getSourceOutputGroupName()
	{
		// HashSet order is unspecified, so with several groups the name returned is arbitrary;
		// before init, or with no groups, next() throws NoSuchElementException.
		return outputGroupNames.iterator().next();
	}
	
	@Override
	public Set<String> getSourceOutputGroupNames()
	{
		// Returns the delegate's own set, not a copy.
		return outputGroupNames;
	}
}
