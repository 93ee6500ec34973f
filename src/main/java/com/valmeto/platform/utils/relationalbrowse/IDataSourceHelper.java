/*
 * Gives a data source's EDR resource, its name and its group labels, and imports browsed child
 * nodes together with their descriptions.
 */
package com.valmeto.platform.utils.relationalbrowse;

import com.valmeto.metadata.common.connectinfo.ConnectInfo;

import java.util.List;

public interface IDataSourceHelper
{
	public ConnectInfo getEdrResource();
	public String getEdrResourceName();
	public List<String> getGroupLabels();
	public ImportResult importChildNodes(List<? extends Object> children, List<String> descriptions) 
			throws HelperException;

	/**
	 * Import results come as two lists: one in save order and one of returned objects.
	 */
	public static interface ImportResult
	{
		public List<Object> getSaveOrder();
		public List<Object> getReturnObjects();
	}
}
