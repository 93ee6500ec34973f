/*
 * Contract for browsing a connection. A list of name segments addresses a node: getChildren lists
 * what lies under it and getNode returns it, and getNode may throw HelperException. A node can
 * produce a preview operation, and a new empty data source can be created for a schema.
 */
package com.valmeto.platform.utils.relationalbrowse;

import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

import java.util.List;

public interface IConnectionHelper
{
    public static final String DXT_ANNOTATION_NAMESPACE = "com.valmeto.tools.model";

    /**
     * Annotation keys are slash-separated paths under DXT_ANNOTATION_NAMESPACE; the identity key
     * points at the $identity of the default data config's connect info.
     */
    public static final String DATASOURCE_CONNECTION_ANNOTATION_KEY = "defaultDataConfig/connectionName";
    
    public static final String DATASOURCE_CONNECTION_IDENTITY_ANNOTATION_KEY =
        "defaultDataConfig/connectInfo/$identity";
    
    public static final String DATASOURCE_SCHEMA_ANNOTATION_KEY = "name";

    DataSource createEmptyDataSource(final String dataSourceName, final String description, final String schemaName);

    void setSchemaFilter(String schema);
    
    void setCompareToIgnoreCase(boolean ignoreCase);
    
    void setTableFilter(String table);

    List<Object> getChildren(List<String> path);

    Object getNode(List<String> path) throws HelperException;

	DataSourceOperation generatePreviewDSO(Object node);

}
