package com.valmeto.platform.utils.relationalbrowse.impl;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.isp.edrservice.EdrServiceException;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.platform.utils.relationalbrowse.HelperException;
import com.valmeto.platform.utils.relationalbrowse.IDataSourceHelper;
import com.valmeto.platform.utils.relationalbrowse.plugin.IDataSourceHelperAdapter;
import com.valmeto.project.repository.client.directory.services.IObjectSummary;

import java.util.Comparator;
import java.util.List;

/**
 * Implementation of the data source helper.
 * This class acts as a generic wrapper that delegates specific functionality to 
 * plugin-conformant data source helper adapters
 *
 */
public class DataSourceHelperImpl implements IDataSourceHelper {

	private final IDataSourceHelperAdapter adapterDelegate;
	private final DataSource dataSource;
	private final EdrService edrService;
	private final CatalogMetadataService catalogService;
	private final IMFRuntime imfRuntime;

	/**
	 * Constructor
	 * 
	 * @param adapterDelegate adapter to delegate adapter-specific functionality to
	 * @param dataSource the data source of context for this data source helper
	 * @param edrService a handle to the edrService
	 * @param catalogService a handle to the catalog service
	 * @param imfRuntime a handle to the IMF runtime
	 */
	public DataSourceHelperImpl(IDataSourceHelperAdapter adapterDelegate,
			DataSource dataSource,
			EdrService edrService,
			CatalogMetadataService catalogService,
			IMFRuntime imfRuntime) {
		this.adapterDelegate = adapterDelegate;
		this.dataSource = dataSource;
		this.edrService = edrService;
		this.catalogService = catalogService;
		this.imfRuntime = imfRuntime;
	}
	
	@Override
	public ConnectInfo getEdrResource() {

		// defensively check for source metadata object
		if (this.dataSource == null)
			throw new IllegalStateException("No datasource specified when adapter was acquired");

		// let the adapter resolve the name
		String resourceName = this.adapterDelegate.getEdrResourceName(this.dataSource, this.edrService);
		// A null or empty name ends with a null return rather than an exception, so callers must
		// handle null.
		if (resourceName == null || resourceName.equals("")) {
			// No action required here; without a resource name there is no connection.
		}
		else {
			try {
				// A lookup failure is rethrown unchecked, naming the data source rather than the
				// resource name tried.
				return this.edrService.getConnection(resourceName);
			} catch (EdrServiceException exp) {

				throw new RuntimeException("No EDR resource found for data source named " + this.dataSource.getName(), exp);
			}
		}
		return null;
	}
	
	@Override
	public String getEdrResourceName() {

		// defensively check for source metadata object
		if (this.dataSource == null)
			throw new IllegalStateException("No datasource specified when adapter was acquired");

		// let the adapter resolve the name
		return this.adapterDelegate.getEdrResourceName(this.dataSource, this.edrService);
	}

	@Override
	public List<String> getGroupLabels() {

		return this.adapterDelegate.getGroupLabels();
	}
	
	@Override
	public ImportResult importChildNodes(List<? extends Object> browseNodes,
			List<String> browseDescriptions) throws HelperException {

		// null check
		if (browseNodes == null || browseNodes.size() == 0)
			throw new IllegalArgumentException("Browse object list to import may not be null or empty");

		// if descriptions were specified, make sure lists are same size
		if (browseDescriptions != null) {
			// Descriptions are matched to nodes by position, so the lists must be equal in length;
			// a null list means no descriptions.
			if (browseNodes.size() != browseDescriptions.size())
				throw new IllegalArgumentException("Non-null browse description list must "
						+ "be same size as node list");
		}

		// defensively check for source metadata object
		if (this.dataSource == null)
			throw new IllegalStateException("No datasource specified when adapter was acquired");

		// delegate with source metadata object from the constructor
		return this.adapterDelegate.importChildNodes(this.dataSource, 
				browseNodes, 
				browseDescriptions, 
				this.edrService, 
				this.catalogService, 
				this.imfRuntime);
	}
	
	// orders object summaries by name, then by identity
	private static class IObjSummaryComparator implements Comparator<IObjectSummary> {
        
		/**
		 * Stateless, so a single shared instance serves all comparisons.
		 */
		public static final IObjSummaryComparator INSTANCE = new IObjSummaryComparator();
		
		@Override
        public int compare(IObjectSummary o1, IObjectSummary o2) {
       
			// Ties on name fall back to identity so two distinct objects with equal names never
			// compare as equal; a null name or identity throws.
			int nameComp = o1.getName().compareTo(o2.getName());
			if (nameComp == 0) {
				
				return o1.getIdentity().compareTo(o2.getIdentity());
			} else {
				
				return nameComp;
			}
        }
    };
    
  
}
