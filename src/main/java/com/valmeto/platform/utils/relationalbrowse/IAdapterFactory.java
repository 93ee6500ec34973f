package com.valmeto.platform.utils.relationalbrowse;

import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;

/**
 * Turns a connect info, data source or relational record into the helper interface that works on
 * it.
 */
public interface IAdapterFactory
{
    /**
     * Adapt the DataConfig to the connection helper.
     * @param  dataConfig
     *     The source data config.
     * @return The adapted connection helper.
     */
    public IConnectionHelper adaptForConnectionHelper(ConnectInfo dataConfig);

    /**
     * Adapt the DataConfig to the object helper.
     * @param  dataConfig
     *     The source data config.
     * @return The adapted object helper.
     */
    public IObjectHelper adaptForObjectHelper(ConnectInfo dataConfig);

	/**
	 * Adapt the data source to the data source helper.
	 */
	public IDataSourceHelper adaptForDataSourceHelper(DataSource dataSource);

	/**
	 * Adapt the relational record to the native source object helper.
	 */
	public INativeSourceObjectHelper adaptForNativeSourceObjectHelper(RelationalRecord relationalRecord);

	/**
	 * Adapt the data source to the object helper.
	 */
	public IObjectHelper adaptForObjectHelper(DataSource dataSource);
}
