/*
 * Maps a catalog of Documents and Records onto a two-level browse tree for the mock SDK source
 * type. Paths are lists of names: an empty path lists root documents, a one-name path lists a
 * document's records, and getNode resolves one or two names to a Document or to a Record with its
 * attributes loaded. Catalog calls use ICSParameters built from the connection's name and
 * ConnectInfo plus a class name and a UUID string derived from the path names.
 * createEmptyDataSource and generatePreviewDSO build SDK objects set up with the mock reader type,
 * the latter through CommonUtils.createRootDso.
 */
package com.valmeto.platform.utils.relationalbrowse.sdk;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.ics.services.util.UUIDUtil;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.mock.datarecord.Attribute;
import com.valmeto.metadata.mock.datarecord.Document;
import com.valmeto.metadata.mock.datarecord.Record;
import com.valmeto.metadata.relational.service.RelationalOptions;
import com.valmeto.metadata.sdk.datasource.DatasourceIFactory;
import com.valmeto.metadata.sdk.datasource.SDKDataSource;
import com.valmeto.metadata.sdk.txhandlerconfig.source.SDKReaderConfig;
import com.valmeto.metadata.sdk.txhandlerconfig.source.SourceIFactory;
import com.valmeto.metadata.seed.mock.Mock;
import com.valmeto.metadata.services.ics.service.XPathSearchQuery;
import com.valmeto.platform.utils.relationalbrowse.HelperException;
import com.valmeto.platform.utils.relationalbrowse.plugin.ICSParameters;
import com.valmeto.platform.utils.relationalbrowse.plugin.IConnectionHelperAdapter;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.Arrays;
import java.util.List;

public class SDKConnectionHelperAdapterImpl implements IConnectionHelperAdapter {

    @Override
    public List<DataSource> getDataSources(ConnectInfo edrResource,
                                           IProjectRepoSession prsSession) {
        throw new UnsupportedOperationException("TODO");
    }

    /**
     * Builds an unsaved SDKDataSource whose default reader config records the connection name,
     * which SDKDataSourceHelperAdapterImpl.getEdrResourceName reads back; imfRuntime is not used.
     */
    @Override
    public DataSource createEmptyDataSource(String dsName,
                                            ConnectInfo edrResource,
                                            IMFRuntime imfRuntime) {

        SDKDataSource parentDataSource = DatasourceIFactory.I_INSTANCE.createSDKDataSource();
        SDKReaderConfig readerConfig = SourceIFactory.I_INSTANCE.createSDKReaderConfig();

        parentDataSource.setName(dsName);
        parentDataSource.setCreatedBy("AT");
        parentDataSource.setDefaultReaderConfig(readerConfig);
        parentDataSource.setSourceSystemType(Mock.mockSDKDBType);
        readerConfig.setReaderType(Mock.mockReaderExtensionType);
        readerConfig.setConnectionName(edrResource.getName());
        readerConfig.setConnectInfo(edrResource);

        return parentDataSource;
    }

    /**
     * Accepts paths of length zero or one; a longer path throws IllegalArgumentException. Filter
     * strings become XPathSearchQuery names after each .* is rewritten to *, and only a non-null,
     * non-empty filter adds a query.
     */
    @Override
    public List<Object> getChildren(List<String> path,
                                    String schemaFilterCriteria,
                                    boolean compareToIgnoreCase,
                                    String tableFilterCriteria,
                                    ConnectInfo edrResource,
                                    CatalogMetadataService catalogService) {

        int pathLength = path.size();

        if (pathLength > 1)
        {
            throw new IllegalArgumentException("This adapter enforces a two-tier hierarchy");
        } else if (pathLength == 1) {
            // List the records of the given document

            if ((schemaFilterCriteria != null) && (!(schemaFilterCriteria.equals(path.get(0)))) ) {
                throw new IllegalArgumentException("Input object path violates schema filter");
            }

            // The document is addressed by the UUID string that UUIDUtil derives from a
            // one-element list holding its name.
            ICSParameters icsParams = ICSParameters.constructIcsParameters(edrResource.getName(), edrResource, Document.ICLASS.getQualifiedName(), UUIDUtil.toUUIDString(Arrays.asList(path.get(0))));

            if ((tableFilterCriteria != null) && (!(tableFilterCriteria.equals("")))) {
                // Example: table filter CUST.* becomes CUST*, and the query name becomes *.CUST*
                // when the schema filter is null or equals the document name.
                tableFilterCriteria = tableFilterCriteria.replace(".*", "*");

                XPathSearchQuery xCriteria = (XPathSearchQuery) XPathSearchQuery.ICLASS.create();

                if ((schemaFilterCriteria != null) && (!(schemaFilterCriteria.equals(path.get(0))))) {
                    xCriteria.setName(schemaFilterCriteria + "." + tableFilterCriteria);
                } else {

                    xCriteria.setName("*." + tableFilterCriteria);
                }
                icsParams.options.setFilter(xCriteria);
            }
            // Follows the document's records relationship, so the result holds that document's
            // records, narrowed by any name filter set above.
            return catalogService.getNeighbors(icsParams.svcInfo, icsParams.uuid, "records", icsParams.options);
        } else {
            // Empty path: list the root documents

            RelationalOptions relationalOptions = (RelationalOptions) RelationalOptions.ICLASS.create();
            relationalOptions.setCompareToIgnoreCase(compareToIgnoreCase);

            // Root listing passes the literal Placeholder as class name and UUID; the catalog call
            // below uses only svcInfo and the options, which carry the case flag and any schema
            // filter.
            ICSParameters icsParams = ICSParameters.constructIcsParameters(edrResource.getName(), edrResource, "Placeholder", "Placeholder", relationalOptions);

            if ((schemaFilterCriteria != null) && (!(schemaFilterCriteria.equals("")))) {
                // Example: schema filter SALES.* becomes SALES*, matched against root instance
                // names.
                schemaFilterCriteria = schemaFilterCriteria.replace(".*", "*");
                XPathSearchQuery criteria = (XPathSearchQuery) XPathSearchQuery.ICLASS.create();
                criteria.setName(schemaFilterCriteria);
                icsParams.options.setFilter(criteria);
            }

            return catalogService.getRootInstances(icsParams.svcInfo, icsParams.options);
        }
    }

    /**
     * Accepts paths of one or two names; an empty path or one longer than two throws
     * IllegalArgumentException. Each name is checked by exact equality against its non-null filter
     * before the catalog is queried.
     */
    @Override
    public Object getNode(List<String> path,
                          String schemaFilter,
                          String tableFilter,
                          ConnectInfo edrResource,
                          CatalogMetadataService catalogService) throws HelperException {

        int pathSize = path.size();

        Object retVal = null;

        if (pathSize > 2) {

            throw new IllegalArgumentException("This adapter enforces a two-level hierarchy.");
        } else if (pathSize == 0) {

            throw new IllegalArgumentException("No object represents the root");
        } else {

            if (pathSize == 1) {

                if ((schemaFilter != null) && (!(schemaFilter.equals(path.get(0))))) {

                    throw new IllegalArgumentException("Input object path violates schema filter");
                }

                ICSParameters icsParams = ICSParameters.constructIcsParameters(edrResource.getName(), edrResource, Document.ICLASS.getQualifiedName(), UUIDUtil.toUUIDString(Arrays.asList(path.get(0))));
                try {
                    retVal = catalogService.getObject(icsParams.svcInfo, icsParams.uuid, icsParams.options);
                } catch(com.valmeto.core.exception.IllegalArgumentException exp) {

                    // The catalog's own IllegalArgumentException is wrapped, so callers get a
                    // HelperException carrying the same message enum and arguments.
                    throw new HelperException(exp, exp.getInfaMessageEnum(),
                                              exp.getMessageArguments());
                }
            } else {
                if ((schemaFilter != null) && (!(schemaFilter.equals(path.get(0))))) {

                    throw new IllegalArgumentException("Input object path violates schema filter");
                } else if ((tableFilter != null) && (!(tableFilter.equals(path.get(1))))) {

                    throw new IllegalArgumentException("Input object path violates table filter");
                }

                // A record's UUID string is the document's UUID string, a dot, and the UUID string
                // of the record name, so one record name under two documents gives two different
                // keys.
                ICSParameters icsParams = ICSParameters.constructIcsParameters(edrResource.getName(), edrResource, Record.ICLASS.getQualifiedName(), UUIDUtil.toUUIDString(Arrays.asList(path.get(0))) + "." + UUIDUtil.toUUIDString(Arrays.asList(path.get(1))));
                Record record = null;

                try {
                    record = (Record) catalogService.getObject(icsParams.svcInfo, icsParams.uuid, icsParams.options);

                    // Attributes come from a separate neighbour query and are appended one by one
                    // to the fetched record, each cast to Attribute.
                    List<Object> returnSet = catalogService.getNeighbors(icsParams.svcInfo, icsParams.uuid, "attributes", icsParams.options);

                    for(Object child : returnSet) {

                        record.getAttributes().add((Attribute) child);
                    }
                } catch(com.valmeto.core.exception.IllegalArgumentException exp) {

                    throw new HelperException(exp, exp.getInfaMessageEnum(),
                                              exp.getMessageArguments());
                }

                // A record without a description gets this fixed text, so getDescription in the
                // object helper returns non-null for records loaded here.
                if (record.getDescription() == null) {
                    record.setDescription("Some descriptive info about the Customer table");
                }

                retVal = record;
            }

            return retVal;
        }
    }

    /**
     * Only a Record can be previewed: it is wrapped in a one-record source data object whose fresh
     * reader config carries the mock reader type and this ConnectInfo but no connection name.
     * Other nodes throw IllegalArgumentException.
     */
    @Override
    public DataSourceOperation generatePreviewDSO(Object node,
                                                  ConnectInfo edrResource,
                                                  CatalogMetadataService catalogService,
                                                  IMFRuntime imfRuntime) {

        if(node instanceof Record) {
            SDKReaderConfig readerConfig = SourceIFactory.I_INSTANCE.createSDKReaderConfig();
            readerConfig.setReaderType(Mock.mockReaderExtensionType);
            readerConfig.setConnectInfo(edrResource);

            return CommonUtils.createRootDso(node, readerConfig);
        } else {

            throw new IllegalArgumentException("I don't know how to turn node into a data source...");
        }
    }
}
