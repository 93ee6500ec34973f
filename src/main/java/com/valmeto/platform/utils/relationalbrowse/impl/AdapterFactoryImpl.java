package com.valmeto.platform.utils.relationalbrowse.impl;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datarecord.View;
import com.valmeto.metadata.relational.datasource.DatasourceIPackage;
import com.valmeto.metadata.relational.utils.ConnectivityTypeUtilsImpl;
import com.valmeto.metadata.sdk.connectinfo.SDKConnectInfo;
import com.valmeto.platform.utils.relationalbrowse.IAdapterFactory;
import com.valmeto.platform.utils.relationalbrowse.IConnectionHelper;
import com.valmeto.platform.utils.relationalbrowse.IDataSourceHelper;
import com.valmeto.platform.utils.relationalbrowse.INativeSourceObjectHelper;
import com.valmeto.platform.utils.relationalbrowse.IObjectHelper;
import com.valmeto.platform.utils.relationalbrowse.plugin.IConnectionHelperAdapter;
import com.valmeto.platform.utils.relationalbrowse.plugin.IDataSourceHelperAdapter;
import com.valmeto.platform.utils.relationalbrowse.plugin.INativeSourceObjectHelperAdapter;
import com.valmeto.platform.utils.relationalbrowse.plugin.IObjectHelperAdapter;
import com.valmeto.platform.utils.relationalbrowse.relational.NativeRelationalSourceObjectHelperAdapterImpl;
import com.valmeto.platform.utils.relationalbrowse.relational.RelationalConnectionHelperAdapterImpl;
import com.valmeto.platform.utils.relationalbrowse.relational.RelationalDataSourceHelperAdapterImpl;
import com.valmeto.platform.utils.relationalbrowse.relational.RelationalObjectHelperAdapterImpl;
import com.valmeto.platform.utils.relationalbrowse.sdk.SDKConnectionHelperAdapterImpl;
import com.valmeto.platform.utils.relationalbrowse.sdk.SDKDataSourceHelperAdapterImpl;
import com.valmeto.platform.utils.relationalbrowse.sdk.SDKObjectHelperAdapterImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the adapter factory API 
 *
 */
public class AdapterFactoryImpl implements IAdapterFactory {

	/**
	 * The singleton instance
	 */
	private static AdapterFactoryImpl I_INSTANCE = new AdapterFactoryImpl();

	/**
	 * Adapters are keyed by the IClass of the metadata object, so lookups rely on IClass equality;
	 * an unregistered class yields null from get, which the adapt methods turn into an
	 * IllegalStateException.
	 */
	private Map<IClass, IObjectHelperAdapter> objectAdapterMap;
	private Map<IClass, IDataSourceHelperAdapter> dsAdapterMap;
	private Map<IClass, INativeSourceObjectHelperAdapter> nativeAdapterMap;

	/**
	 * Connection adapters sit outside the maps because a ConnectInfo is routed by instanceof and
	 * connectivity type, not by an exact IClass key.
	 */
	private IConnectionHelperAdapter sdkConnAdapter;
	private IConnectionHelperAdapter relConnAdapter;
	/**
	 * The services stay null until the init methods run; helpers built before that get null
	 * service references and keep them, since each helper copies the reference at construction.
	 */
	private CatalogMetadataService catalogService = null;
	private EdrService directoryService = null;
	private IMFRuntime imfRuntime = null;

	/**
	 * Private so that getInstance is the only way in; all maps are filled here once and never
	 * changed afterwards, so lookups need no locking.
	 */
	private AdapterFactoryImpl() {
		objectAdapterMap = new HashMap<IClass, IObjectHelperAdapter>();
		dsAdapterMap = new HashMap<IClass, IDataSourceHelperAdapter>();
		nativeAdapterMap = new HashMap<IClass, INativeSourceObjectHelperAdapter>();

		// connection adapters
		sdkConnAdapter = new SDKConnectionHelperAdapterImpl();
		relConnAdapter = new RelationalConnectionHelperAdapterImpl();

		// object helper
		objectAdapterMap.put(DatasourceIPackage.I_INSTANCE.getRelationalDataSourceIClass(), new RelationalObjectHelperAdapterImpl());
		// The SDK IClass comes from a different DatasourceIPackage than the imported one, hence
		// the fully qualified name; both packages share the simple name.
		objectAdapterMap.put(com.valmeto.metadata.sdk.datasource.DatasourceIPackage.I_INSTANCE.getSDKDataSourceIClass(), new SDKObjectHelperAdapterImpl());
		// data source Helper
		dsAdapterMap.put(DatasourceIPackage.I_INSTANCE.getRelationalDataSourceIClass(), new RelationalDataSourceHelperAdapterImpl());
		dsAdapterMap.put(com.valmeto.metadata.sdk.datasource.DatasourceIPackage.I_INSTANCE.getSDKDataSourceIClass(), new SDKDataSourceHelperAdapterImpl());
		// native source helper
		nativeAdapterMap.put(Table.ICLASS, new NativeRelationalSourceObjectHelperAdapterImpl());
		// Tables and views each get their own adapter instance of the same type, so a record of
		// either class is handled alike.
		nativeAdapterMap.put(View.ICLASS, new NativeRelationalSourceObjectHelperAdapterImpl());
	}

	/**
	 * Get the singleton instance
	 * @return the instance
	 */
	public static AdapterFactoryImpl getInstance() {
		return I_INSTANCE;
	}

	@Override
	public IConnectionHelper adaptForConnectionHelper(ConnectInfo edrResource) {

		// SDKConnectInfo is checked first, so an SDK connection never reaches the relational type
		// test even if its class would pass it.
		IConnectionHelperAdapter delegate = null;

		// one-off canned behavior for SDK sources
		if (edrResource instanceof SDKConnectInfo)
			delegate = sdkConnAdapter;
		else if (ConnectivityTypeUtilsImpl.I_INSTANCE.isRelational(this.getIMFRuntime().getIClass(edrResource).getQualifiedName()))
			delegate = relConnAdapter;
		else
			throw new IllegalStateException("Could not adapt unregistered resource type");

		// The catalog service is read without the lock the init methods take, so a concurrent init
		// may not be seen by this call.
		return new ConnectionHelperImpl(delegate, edrResource,
				this.catalogService,
				this.getIMFRuntime());
	}

	@Override
	public IObjectHelper adaptForObjectHelper(ConnectInfo edrResource) {

		// Same routing as the connection case, but the delegate comes from objectAdapterMap by the
		// data source IClass rather than the connection's own class.
		IObjectHelperAdapter delegate = null;

		// one-off canned behavior for SDK sources
		if (edrResource instanceof SDKConnectInfo)
			delegate = this.objectAdapterMap.get(com.valmeto.metadata.sdk.datasource.DatasourceIPackage.I_INSTANCE.getSDKDataSourceIClass());
		else if (ConnectivityTypeUtilsImpl.I_INSTANCE.isRelational(this.getIMFRuntime().getIClass(edrResource).getQualifiedName()))
			delegate = this.objectAdapterMap.get(DatasourceIPackage.I_INSTANCE.getRelationalDataSourceIClass());
		else
			throw new IllegalStateException("Could not adapt unregistered resource type");

		return new ObjectHelperImpl(delegate, this.getIMFRuntime());
	}

	@Override
	public IDataSourceHelper adaptForDataSourceHelper(DataSource dataSource) {

		// Inspect data source object info to get IClass
		IObjectInfo objectInfo = IMFRuntime.getInstance().getIObjectInfo(dataSource);

		// Uses the global IMFRuntime instance, not the one set through setIMFRuntime, to read the
		// IClass; only the helper receives the overridable runtime.
		IDataSourceHelperAdapter delegate = this.dsAdapterMap.get(objectInfo.getIClass());

		if (delegate == null)
			throw new IllegalStateException("Could not adapt unregistered resource type");

		return new DataSourceHelperImpl(delegate, dataSource, this.directoryService,
				this.catalogService, 
				this.getIMFRuntime());
	}	

	@Override
	public INativeSourceObjectHelper adaptForNativeSourceObjectHelper(RelationalRecord relationalRecord) {

		// Inspect relational record object info to get IClass
		IObjectInfo objectInfo = IMFRuntime.getInstance().getIObjectInfo(relationalRecord);
		// Only Table and View IClasses are registered, so any other RelationalRecord subtype
		// throws below.
		INativeSourceObjectHelperAdapter delegate = this.nativeAdapterMap.get(objectInfo.getIClass());

		if (delegate == null)
			throw new IllegalStateException("Could not adapt unregistered resource type");

		return new NativeSourceObjectHelperImpl(delegate, relationalRecord,
				this.directoryService,
				this.catalogService, 
				this.getIMFRuntime());
	}

	/**
	 * Acquire an object helper backed by a delegate registered against the IClass of
	 * the supplied data source
	 * 
	 * @param dataSource data source for which to acquire an object helper
	 * @return the helper
	 * @throws IllegalStateException if no delegate is registered for the IClass
	 * 	of <code>dataSource</code>
	 */
	@Override
	public IObjectHelper adaptForObjectHelper(DataSource dataSource) {

		// Inspect data source object info to get IClass
		IObjectInfo objectInfo = IMFRuntime.getInstance().getIObjectInfo(dataSource);

		// The exact IClass must match a key; a subclass of a registered data source class is not
		// found.
		IObjectHelperAdapter delegate = this.objectAdapterMap.get( objectInfo.getIClass() );

		if (delegate == null)
			throw new IllegalStateException("Could not adapt unregistered resource type");

		return new ObjectHelperImpl(delegate, this.getIMFRuntime());
	}

	/**
	 * Register a catalog service.  The associated service will be passed into
	 * adapters as service references
	 * 
	 * @param catalogService the catalog service to provide to adapters
	 */
	public synchronized void initCatalogService(CatalogMetadataService catalogService) {
		this.catalogService = catalogService;
	}

	/**
	 * Register a directory service. The associated service will be passed into
	 * adapters as service references
	 * 
	 * @param directoryService the directory service to provide to adapters
	 */
	public synchronized void initDirectoryService(EdrService directoryService) {
		this.directoryService = directoryService;
	}

	/**
	 * Lazily falls back to the global runtime; once set, either here or by setIMFRuntime, the
	 * cached value is reused until replaced.
	 */
	private synchronized IMFRuntime getIMFRuntime() {

		if (this.imfRuntime == null) {
			this.imfRuntime = IMFRuntime.getInstance();
		}

		return this.imfRuntime;
	}
	
	/**
	 * Set the IMFRuntime explicitly
	 * @param imfRuntime
	 */
	public synchronized void setIMFRuntime (IMFRuntime imfRuntime) {
		// Passing null makes the next getIMFRuntime call fall back to the global instance again.
		this.imfRuntime = imfRuntime;
	}
}
