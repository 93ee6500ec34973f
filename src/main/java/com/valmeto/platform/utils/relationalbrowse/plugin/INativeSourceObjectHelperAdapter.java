package com.valmeto.platform.utils.relationalbrowse.plugin;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;

/**
 * Adapter turning a relational record into a native metadata object and building read and write
 * operations for it.
 */
public interface INativeSourceObjectHelperAdapter {

	/**
	 * The returned name is used as the key to look up the EDR connection during import.
	 */
	String getEdrResourceName(RelationalRecord object);

	RelationalRecord importRelationalRecord(RelationalRecord relationalRecord, EdrService edrService, IMFRuntime imfRuntime);

	/**
	 * Generates a read data source operation that provides Preview support for a given entity.
	 * 
	 * @param relationalRecord
	 * @param browseConnection
	 * @param runtime
	 * @return the read DataSourceOperation
	 */
	public DataSourceOperation generatePreviewDSO(RelationalRecord relationalRecord, ConnectInfo browseConnection, IMFRuntime runtime);

	/**
	 * Generates a write data source operation for a given entity.
	 * 
	 * @param relationalRecord
	 * @param browseConnection
	 * @param runtime
	 * @return the write DataSourceOperation
	 */
	public DataSourceOperation generateWriteDSO(RelationalRecord relationalRecord, ConnectInfo browseConnection, IMFRuntime runtime);

}
