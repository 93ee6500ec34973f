package com.valmeto.platform.utils.relationalbrowse.plugin;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.platform.utils.relationalbrowse.HelperException;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.List;

/**
 * Adapter for browsing a relational connection: listing data sources, walking catalog, schema and
 * table nodes, and building preview operations.
 */
public interface IConnectionHelperAdapter {

	/**
	 * Returns the relational DataSources for the given connection.
	 * 
	 * @param browseConnection
	 * @param projectRepositorySession
	 */
	public List<DataSource> getDataSources(ConnectInfo browseConnection, IProjectRepoSession projectRepositorySession);

	/**
	 * Creates an empty, but fully formed relational DataSource
	 * 
	 * @param dataSourceName
	 * @param browseConnection
	 * @param imfRuntime
	 */
	public DataSource createEmptyDataSource(String dataSourceName, ConnectInfo browseConnection, IMFRuntime imfRuntime);

	/**
	 * Retrieves the child nodes of a relational connection node (aka, catalogs, schemas, and tables/views)
	 * 
	 * @param parentPath
	 * @param schemaFilterCriteria
	 * @param compareToIgnoreCase
	 * @param tableFilterCriteria
	 * @param browseConnection
	 * @param catalogMetadataService
	 * @return null if the path is invalid or otherwise cannot be found
	 */
	public List<Object> getChildren(List<String> parentPath, String schemaFilterCriteria, boolean compareToIgnoreCase, String tableFilterCriteria, ConnectInfo browseConnection,
			CatalogMetadataService catalogMetadataService);

	/**
	 * Gets a fully-populated node at a specific path
	 * 
	 * @param path
	 * @param schemaFilterCriteria
	 * @param tableFilterCriteria
	 * @param browseConnection
	 * @param catalogMetadataService
	 * @return null if no such node exists
	 */
	public Object getNode(List<String> path, String schemaFilterCriteria, String tableFilterCriteria, ConnectInfo browseConnection, CatalogMetadataService catalogMetadataService)
			throws HelperException;

	/**
	 * Generates a read data source operation that provides Preview support for a given table/view/synonym node
	 * 
	 * @param node
	 * @param browseConnection
	 * @param catalog
	 * @param runtime
	 * 
	 * @return the read DataSourceOperation, or null if the node isn't one of the supported types.
	 */
	public DataSourceOperation generatePreviewDSO(Object node, ConnectInfo browseConnection, CatalogMetadataService catalog, IMFRuntime runtime);

}
