package com.valmeto.platform.utils.relationalbrowse.impl;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.isp.edrservice.EdrServiceException;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.platform.utils.namerefresolver.EdrServiceUtil;
import com.valmeto.platform.utils.relationalbrowse.HelperException;
import com.valmeto.platform.utils.relationalbrowse.INativeSourceObjectHelper;
import com.valmeto.platform.utils.relationalbrowse.plugin.INativeSourceObjectHelperAdapter;

/**
 * Implementation of the native source object helper.
 * This class acts as a generic wrapper that delegates specific functionality to 
 * plugin-conformant native source object helper adapters
 *
 */
public class NativeSourceObjectHelperImpl implements INativeSourceObjectHelper {

	private final INativeSourceObjectHelperAdapter adapterDelegate;
	private final RelationalRecord relationalRecord;
	private final EdrService edrService;
	private final IMFRuntime imfRuntime;
	
	/**
	 * Constructor
	 * 
	 * @param adapterDelegate adapter to delegate adapter-specific functionality to
	 * @param relationalRecord the relational record of context for this object helper
	 * @param edrService a handle to the edrService
	 * @param catalogService a handle to the catalog service
	 * @param imfRuntime a handle to the IMF runtime
	 */
	public NativeSourceObjectHelperImpl(INativeSourceObjectHelperAdapter adapterDelegate,
			RelationalRecord relationalRecord,
			EdrService edrService,
			CatalogMetadataService catalogService,
			IMFRuntime imfRuntime) {
		this.adapterDelegate = adapterDelegate;
		this.relationalRecord = relationalRecord;
		this.edrService = edrService;
		this.imfRuntime = imfRuntime;
	}
	
	/**
	 * Get the EDR resource which is the source of the object associated with this helper.
	 * 
	 * @return the connect info; the stored reference if a proxy cannot be resolved
	 */
	public ConnectInfo getEdrResource() {

		// defensively check for object
		if (this.relationalRecord == null)
			throw new IllegalStateException("No native metadata object specified when adapter was acquired");

		// Get the connection reference from the meta data
		ConnectInfo connect = relationalRecord.getConnection();

		try {
			
			if (connect != null) {
				
				// Only a proxy is resolved; a loaded connection is returned as is.
				if (this.imfRuntime.getIObjectInfo(connect).isProxy()) {
					// resolve the proxy through the EDR service by identity
					String id = this.imfRuntime.identityToString(this.imfRuntime.getIObjectInfo(connect).getIdentity());
					// Resolution is by identity string, not name, since a proxy holds an identity
					// but may not hold its name.
					ConnectInfo connection = EdrServiceUtil.getConnectionInfoById(this.edrService, id);
					// If the service has no match, the unresolved proxy is returned rather than
					// null, so the result can still be a proxy.
					if (connection == null)
						return connect;
					return connection;

				}
			}
			// Also returns null when the record holds no connection.
			return connect;
		} catch (EdrServiceException exp) {

			throw new RuntimeException("No EDR resource found for native metadata object named " + this.relationalRecord.getName(), exp);
		}
	}

	private String getConnectionName() {
		ConnectInfo connect = getEdrResource();
		// A proxy that could not be resolved yields no name, so this returns null rather than the
		// proxy's name; the check uses the global runtime.
		if (connect != null && !IMFRuntime.getInstance().getIObjectInfo(connect).isProxy()) {
			return connect.getName();
		}
		return null;
	}

	/**
	 * Get the name of the EDR resource which is the source of the object associated
	 * with this helper.
	 * 
	 * @return the name of the resource, null if there is none or it is still a proxy
	 */
	public String getEdrResourceName() {

		// defensively check for object
		if (this.relationalRecord == null)
			throw new IllegalStateException("No native metadata object specified when adapter was acquired");

		// Can throw a RuntimeException from getEdrResource when the EDR lookup fails.
		return getConnectionName();
	}
	
	/**
	 * Import a relational record.
	 * 
	 * @param relationalRecord the relational record to import
	 * @return the imported relational record
	 */
	@Override
	public RelationalRecord  importRelationalRecord(RelationalRecord relationalRecord) throws HelperException {

		// defensively check for object
		if (this.relationalRecord == null)
			throw new IllegalStateException("No native metadata object specified when adapter was acquired");

		// The argument record is imported, not the stored one; the stored record is only checked
		// for null.
		return this.adapterDelegate.importRelationalRecord(relationalRecord, this.edrService, this.imfRuntime);
	}
	
	/**
	 * Generate a DSO to perform a preview of the given relational record
	 * 
	 * @return the DSO
	 */
	@Override
	public DataSourceOperation generatePreviewDSO(RelationalRecord relationalRecord) {

		// The connection comes from the stored record, even though a different record may be
		// passed in, and the result may still be a proxy.
		return this.adapterDelegate.generatePreviewDSO(relationalRecord, getEdrResource(), this.imfRuntime);
	}

	
	/**
	 * Generate a DSO to write to the given relational record
	 * 
	 * @return the DSO
	 */
	@Override
	public DataSourceOperation generateWriteDSO(RelationalRecord relationalRecord) {

		return this.adapterDelegate.generateWriteDSO(relationalRecord,
				getEdrResource(),
				this.imfRuntime);		
	}

}
