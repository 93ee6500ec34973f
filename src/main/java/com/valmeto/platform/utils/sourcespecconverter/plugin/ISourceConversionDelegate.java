package com.valmeto.platform.utils.sourcespecconverter.plugin;

import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.resource.ResourceHandle;

import java.util.Set;

/**
 * This interface represents an in-place plugin facility for the
 * SourceSpec convertor. Implement this interface to add API's which
 * can generate runtime source instances within Mapplets.
 */
public interface ISourceConversionDelegate {
		
	/**
	 * initialize source transaction for mapplet assembly
	 * 
	 * @param contextHande
	 * @param resourceHandle
	 * @param mappletHandle
	 */
	void init(ContextHandle contextHande,ResourceHandle resourceHandle,MappletHandle mappletHandle);
	
	/**
	 * Get source instance handle 
	 */
	TxInstanceHandle getSourceInstanceHandle();

	/**
	 * Get group identifier
	 */
	String getSourceOutputGroupName();
	
	/**
	 * Get set of group names
	 */
	Set<String> getSourceOutputGroupNames();
}
