package com.valmeto.platform.utils.relationalbrowse.plugin;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.platform.utils.relationalbrowse.IDataSourceHelper;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.List;

/**
 * Adapter for data sources already held in the project repository: listing, importing and deleting
 * their child nodes.
 */
public interface IDataSourceHelperAdapter {

	/**
	 * Result of a delete. Callers that remove several children should follow the returned order
	 * when one is given.
	 */
	public static interface DeleteResult {
		/**
		 * @return the order in which child nodes should be deleted; null/empty means any order.
		 */
		public List<Object> getDeleteOrder();
	}

	/**
	 * @return the edr resource name for the given data source, or null if none was found
	 */
	String getEdrResourceName(DataSource ds, EdrService edrService);

	/**
	 * @return the group labels in this adapter's domain -- eg ["Catalogs", "Schemas", "Tables & Views"]
	 */
	List<String> getGroupLabels();

	/**
	 * @return an arbitrary list of nodes, or null if none could be retrieved
	 */
	List<Object> getChildren(String dsIdentityString, String dsIClassName, String groupLabel, IProjectRepoSession projectRepositorySession, IMFRuntime runtime);

	/**
	 * 
	 * Imports a collection of nodes. Some of the nodes may return a failure status because a node with the same name (from this domain) already exists, etc.
	 * 
	 * @param dataSource
	 *            - DataSource importing into
	 * @param childNodes
	 *            - Children that were selected for import
	 * @param descriptions
	 *            - Descriptions of the selected children, or null
	 * @param edrService
	 *            - EDR service
	 * @param catalogService
	 *            - Catalog service
	 * @param runtime
	 *            - Runtime services
	 * 
	 * @return the result of the import
	 */
	IDataSourceHelper.ImportResult importChildNodes(DataSource dataSource, List<? extends Object> childNodes, List<String> descriptions, EdrService edrService, CatalogMetadataService catalogService, IMFRuntime runtime);

	/**
	 * Destroys the given child node of the data source.
	 */
	DeleteResult destroyChildNode(DataSource dataSource, Object childNode, IProjectRepoSession session, IMFRuntime runtime);
}
