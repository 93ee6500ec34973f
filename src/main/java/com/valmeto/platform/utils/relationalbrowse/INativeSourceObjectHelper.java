/*
 * Imports a relational record and builds preview and write data source operations for it; the
 * import may throw HelperException.
 */
package com.valmeto.platform.utils.relationalbrowse;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;

public interface INativeSourceObjectHelper
{
	public static final String DXT_ANNOTATION_NAMESPACE = "com.valmeto.tools.model";

	/**
	 * These connection keys mirror the data source keys in IConnectionHelper; the identity key is
	 * a slash path to the connection's $identity.
	 */
	public static final String NMO_CONNECTION_ANNOTATION_KEY = "connectionName";
	public static final String NMO_CONNECTION_IDENTITY_ANNOTATION_KEY = "connection/$identity";
	public static final String NMO_CONNECTION_TYPE_ANNOTATION_KEY = "connectionType";

	public static final String NMO_PHYSICAL_NAME_ANNOTATION_KEY = "physicalName";
	public static final String NMO_OWNER_NAME_ANNOTATION_KEY = "ownerName";
	
	RelationalRecord importRelationalRecord(RelationalRecord node) throws HelperException;

	DataSourceOperation generatePreviewDSO(RelationalRecord node);

	DataSourceOperation generateWriteDSO(RelationalRecord node);

}
