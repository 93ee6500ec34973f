package com.valmeto.platform.utils.relationalbrowse.impl;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.description.util.DescriptionUtils;
import com.valmeto.platform.utils.relationalbrowse.HelperException;
import com.valmeto.platform.utils.relationalbrowse.IConnectionHelper;
import com.valmeto.platform.utils.relationalbrowse.plugin.IConnectionHelperAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Connection helper implementation.  This class acts as a generic wrapper that
 * delegates specific functionality to plugin-conformant adapters
 *
 */
public class ConnectionHelperImpl implements IConnectionHelper {

	private final IConnectionHelperAdapter adapterDelegate;
	private final ConnectInfo edrResource;
	private final CatalogMetadataService catalogService;
	private final IMFRuntime imfRuntime;
	/**
	 * Cache keyed by the path list, so it depends on List equality; a caller must not mutate a
	 * path list after passing it, or the entry can no longer be found.
	 */
	private final HashMap<List<String>, List<Object>> cachedChildren = new HashMap<List<String>, List<Object>>();
	/**
	 * The filters are passed to the adapter on every miss; setting any of them clears the cache.
	 */
	private String schemaCriteria;
	private boolean compareToIgnoreCase = false;
	private String tableCriteria;

	/**
	 * Constructor
	 * 
	 * @param adapterDelegate adapter delegate to delegate adapter-specific functionality to
	 * @param edrResource the resource of context for this data browse
	 * @param catalogService a handle to the catalog service
	 * @param imfRuntime a handle to the IMF runtime
	 */
	public ConnectionHelperImpl(IConnectionHelperAdapter adapterDelegate,
			ConnectInfo edrResource,

			CatalogMetadataService catalogService,
			IMFRuntime imfRuntime) {

		this.adapterDelegate = adapterDelegate;
		this.edrResource = edrResource;
		this.catalogService = catalogService;
		this.imfRuntime = imfRuntime;
	}

	@Override
	public DataSource createEmptyDataSource(String dsName, String description,String schemaName) {

		// An empty name is rejected the same as null, despite the message.
		if (dsName == null || dsName.equals(""))
			throw new IllegalArgumentException("Null data source name");

		// create the generic data source
		DataSource dsToSave = adapterDelegate.createEmptyDataSource(dsName,this.edrResource,this.imfRuntime);

		// set the description on the data source
		DescriptionUtils.INSTANCE.setDescription(dsToSave, description);

		// Set default data config annotations for the data source
		IObjectInfo objectInfo = imfRuntime.getIObjectInfo(dsToSave);
		// Annotations link the new data source back to its connection by name and by identity
		// string, and record the schema name under "name".
		objectInfo.setAnnotation("com.valmeto.tools.model","defaultDataConfig/connectionName",edrResource.getName());

		IObjectInfo connObjectInfo = imfRuntime.getIObjectInfo(edrResource);
		objectInfo.setAnnotation("com.valmeto.tools.model", "defaultDataConfig/connectInfo/$identity",imfRuntime.identityToString(connObjectInfo.getIdentity()));

		objectInfo.setAnnotation("com.valmeto.tools.model","name",schemaName);


		return dsToSave;
	}

	@Override
	public void setSchemaFilter(String schemaCriteria) {

		this.schemaCriteria = schemaCriteria;
		this.cachedChildren.clear();
	}

	@Override
	public void setCompareToIgnoreCase(boolean compareToIgnoreCase) {

		this.compareToIgnoreCase = compareToIgnoreCase;
		this.cachedChildren.clear();
	}

	@Override
	public void setTableFilter(String tableCriteria) {

		this.tableCriteria = tableCriteria;
		this.cachedChildren.clear();
	}

	@Override
	public List<Object> getChildren(List<String> path) {

		List<Object> result = this.cachedChildren.get(path);

		// if not cached, ask the adapter
		if (result == null) {
			result = this.adapterDelegate.getChildren(path, this.schemaCriteria, this.compareToIgnoreCase, this.tableCriteria, this.edrResource, this.catalogService);

			// A null answer is stored as an empty list, so a path with no children is cached and
			// not asked for again.
			if (result == null)
				result = Collections.emptyList();

			// The cache is a plain HashMap with no locking, so one instance should not be shared
			// across threads.
			this.cachedChildren.put(path, result);
		}

		return result;
	}
	
	@Override
	public Object getNode(List<String> path) throws HelperException {
		// Node lookup is not cached and ignores compareToIgnoreCase, unlike getChildren.
		return this.adapterDelegate.getNode(path, this.schemaCriteria, 
				this.tableCriteria, this.edrResource, this.catalogService);
	}

	@Override
	public DataSourceOperation generatePreviewDSO(Object object) {

		// null check
		if (object == null)
			throw new IllegalArgumentException();

		return this.adapterDelegate.generatePreviewDSO(object,
				this.edrResource, 
				this.catalogService, 
				this.imfRuntime);
	}	
}
