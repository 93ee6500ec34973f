package com.valmeto.platform.utils.relationalbrowse.relational;

import com.valmeto.adapters.sdoadapter.relational.RelationalDSOAdapter;
import com.valmeto.core.exception.UncheckedException;
import com.valmeto.ics.adapters.relational.dbutil.RelationalConnection;
import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.ics.services.util.CommonOptionsUtil;
import com.valmeto.ics.services.util.UUIDUtil;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.core.evaluator.StandardNameUtils;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.relational.datarecord.DatarecordIPackage;
import com.valmeto.metadata.relational.datarecord.ForeignKey;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.service.RelationalOptions;
import com.valmeto.metadata.relational.utils.ConnectivityTypeUtilsImpl;
import com.valmeto.metadata.seed.relational.RelationalConnectivity;
import com.valmeto.metadata.services.ics.service.XPathSearchQuery;
import com.valmeto.platform.utils.relationalbrowse.HelperException;
import com.valmeto.platform.utils.relationalbrowse.RelationalbrowserMsg;
import com.valmeto.platform.utils.relationalbrowse.plugin.ICSParameters;
import com.valmeto.platform.utils.relationalbrowse.plugin.IConnectionHelperAdapter;
import com.valmeto.platform.utils.sourcespecconverter.relational.TableConversionDelegate;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Handles all browsing operations for relational connections.
 *
 */
public class RelationalConnectionHelperAdapterImpl implements IConnectionHelperAdapter {
    private static final Logger LOGGER = Logger.getLogger(RelationalConnectionHelperAdapterImpl.class);

    private RelationalDSOAdapter dsoHelper;

    /**
     * Obtains the data sources from the connection. Not supported by this
     * adapter.
     *
     * @param edrResource the closest thing I have to a more official connection
     *                    object
     * @param prsSession the active project repo session
     */
    @Override
    public List<DataSource> getDataSources(final ConnectInfo edrResource, final IProjectRepoSession prsSession) {
        throw new UnsupportedOperationException("TODO");
    }

    /**
     * Returns a partially populated data source that represents the input
     * connection.
     *
     * @param dsName the name of the data source
     * @param edrResource the connection
     * @param imfRuntime an instance of the MFRuntime
     */
    @Override
    public DataSource createEmptyDataSource(final String dsName, final ConnectInfo edrResource, final IMFRuntime imfRuntime) {
        // Translate a SeedDataSource to a RelationalDataSource
        return getRelationalDSOAdapter().
            translateMetadataObject(dsName, edrResource.getName(),
                    imfRuntime.getIClass(edrResource).getQualifiedName(),
            "AT");
    }

    /**
     * Given an object, this function returns, if the object is a container,
     * all children of the object.
     *
     * @param path the hierarchical path that represents the object
     * @param catalogService an instance of the ICS service bean
     * @param schemaFilterCriteria Object representing filter criteria for schemas
     * @param compareToIgnoreCase boolean value to set case insensitive filter on
     *                            schema/table name.
     * @return A list of primitives are classes, or maybe some kind of return object
     *                  that represents an entry in a tree
     */
    @Override
    public List<Object> getChildren(final List<String> path, String schemaFilterCriteria,
            final boolean compareToIgnoreCase, String tableFilterCriteria,
            final ConnectInfo edrResource, final CatalogMetadataService catalogService) {
        int pathLength = path.size();
        ConnectInfo connectInfoForICS = ConnectivityTypeUtilsImpl.I_INSTANCE.transformForMetadata(edrResource);
        // Only the root (empty path) and a single schema level have children; a path of two or
        // more entries is rejected before any service call.
        if (pathLength > 1) {
            throw new IllegalArgumentException("This adapter enforces a two-tier hierarchy");
        }

        ICSParameters icsParams;
        if (pathLength == 1) {
            // A non-null schema filter must match the requested schema name exactly; this is an
            // equality test, not a pattern match.
            if (schemaFilterCriteria != null && !schemaFilterCriteria.equals(path.get(0))) {
                throw new IllegalArgumentException("Input object path violates schema filter");
            }
            // Construct an icsService bean instance that represents an outbound
            // request to obtain children for the input path
            icsParams = ICSParameters.constructIcsParameters(
                edrResource.getName(),
                connectInfoForICS,
                DatarecordIPackage.I_INSTANCE.getLogicalSchemaIClass().getQualifiedName(),
                UUIDUtil.toUUIDString(Arrays.asList(new String[] {path.get(0)})));
            // An empty table filter is treated the same as no filter.
            if (null != tableFilterCriteria && !tableFilterCriteria.equals("")) {
                // The regex-style ".*" is rewritten to the "*" wildcard used by the name search,
                // so "EMP.*" becomes "EMP*".
                tableFilterCriteria = tableFilterCriteria.replace(".*", "*");
                XPathSearchQuery xCriteria = (XPathSearchQuery) XPathSearchQuery.ICLASS.create();
                xCriteria.setName(tableFilterCriteria);
                icsParams.options.setFilter(xCriteria);
            }

            // call getNeighbors to get all relationalRecord in the schema
            return catalogService.getNeighbors(icsParams.svcInfo, icsParams.uuid, "relationalRecords", icsParams.options);
        } else {
            RelationalOptions relationalOptions = (RelationalOptions) RelationalOptions.ICLASS.create();
            relationalOptions.setCompareToIgnoreCase(compareToIgnoreCase);
            // At the root the type and id passed are fixed values; getRootInstances uses only the
            // service info and options, which carry the case sensitivity setting and the optional
            // schema filter.
            icsParams = ICSParameters.constructIcsParameters(
                edrResource.getName(), connectInfoForICS, Integer.class.getCanonicalName(), 
                "HelloWorld", relationalOptions);
            if (null != schemaFilterCriteria) {
                // Unlike the table filter, an empty schema filter string is still applied as a
                // filter here.
                schemaFilterCriteria = schemaFilterCriteria.replace(".*", "*");
                XPathSearchQuery criteria = (XPathSearchQuery) XPathSearchQuery.ICLASS.create();
                criteria.setName(schemaFilterCriteria);
                icsParams.options.setFilter(criteria);
            }
            return catalogService.getRootInstances(icsParams.svcInfo, icsParams.options);
        }
    }

    /**
     * Given an object, this function returns an expanded object (properties,
     * fields, etc. populated).
     *
     * @param path the hierarchical path that represents the object
     * @param catalogService an instance of the ICS service bean
     * @param schemaFilterCriteria Object representing filter criteria for schemas
     * @return A primitive or class that represents the node at the path
     * @throws HelperException if the object could not be fetched
     */
    @Override
    public Object getNode(final List<String> path, final String schemaFilterCriteria,
            final String tableFilterCriteria, final ConnectInfo edrResource, final CatalogMetadataService catalogService) throws HelperException {
        int pathSize = path.size();
        ConnectInfo connectInfoForICS = ConnectivityTypeUtilsImpl.I_INSTANCE.transformForMetadata(edrResource);
        Object retVal;
        // Valid paths are one entry (a schema) or two entries (schema then table).
        if (pathSize > 2) {
            throw new IllegalArgumentException("This adapter enforces a two-level hierarchy.");
        }
        if (pathSize == 0) {
            throw new IllegalArgumentException("No object represents the root");
        } if (pathSize == 1) {
            // Invoke an icsService to get all of the properties
            if (schemaFilterCriteria != null && !schemaFilterCriteria.equals(path.get(0))) {
                throw new IllegalArgumentException("Input object path violates schema filter");
            }
            if (schemaFilterCriteria != null && !schemaFilterCriteria.equals(path.get(0))) {
                throw new IllegalArgumentException("Input object path violates schema filter");
            }
            RelationalOptions relationalOptions = (RelationalOptions) RelationalOptions.ICLASS.create();
            // Unsupported column types are kept so the expanded node shows every field.
            relationalOptions.setIncludeUnsupportedTypes(true);
            ICSParameters icsParams = ICSParameters.constructIcsParameters(
                edrResource.getName(),
                connectInfoForICS,
                DatarecordIPackage.I_INSTANCE.getLogicalSchemaIClass().getQualifiedName(),
                UUIDUtil.toUUIDString(Arrays.asList(new String[] {path.get(0)})), relationalOptions);
            CommonOptionsUtil.setIncludeChildren(icsParams.options);
            try {
                retVal = catalogService.getObject(icsParams.svcInfo, icsParams.uuid, icsParams.options);
            } catch (com.valmeto.core.exception.IllegalArgumentException exp) {
                throw new HelperException(exp, exp.getInfaMessageEnum(), exp.getMessageArguments());
            }
        } else {
            if (schemaFilterCriteria != null && !schemaFilterCriteria.equals(path.get(0))) {
                throw new IllegalArgumentException("Input object path violates schema filter");
            }
            if (tableFilterCriteria != null && !tableFilterCriteria.equals(path.get(1))) {
                throw new IllegalArgumentException("Input object path violates table filter");
            }
            RelationalOptions relationalOptions = (RelationalOptions)RelationalOptions.ICLASS.create();
            relationalOptions.setIncludeUnsupportedTypes(true);
            ICSParameters icsTableParams = ICSParameters.constructIcsParameters(
                edrResource.getName(),
                connectInfoForICS,
                RelationalRecord.class.getCanonicalName(),
                UUIDUtil.toUUIDString(Arrays.asList(new String[] {path.get(0)}))
                    + "." + UUIDUtil.toUUIDString(Arrays.asList(new String[] {path.get(1)})), relationalOptions);
            // A separate lookup by schema id fetches the parent schema, which the table fetch
            // alone does not attach.
            ICSParameters icsSchemaParams = ICSParameters.constructIcsParameters(edrResource.getName(),
                    connectInfoForICS, LogicalSchema.class.getCanonicalName(),
                    UUIDUtil.toUUIDString(Arrays.asList(new String[] {path.get(0)})));
            // Children are requested only for the table lookup, not for the schema lookup.
            CommonOptionsUtil.setIncludeChildren(icsTableParams.options);
            RelationalRecord returnRecord;
            try {
                String connectionType = connectInfoForICS.getConnectionType();

                LogicalSchema parentSchema;
                // DB2Z connections never fetch a parent schema, so the returned record always
                // carries a null logical schema for them.
                if ("DB2Z".equals(connectionType)) {
                    parentSchema = null;
                }
                else {

                    try {
                        parentSchema = (LogicalSchema)catalogService.getObject(icsSchemaParams.svcInfo, icsSchemaParams.uuid,
                            icsSchemaParams.options);
                    } catch (RuntimeException e) {
                        // ODBC sources without schema and catalog support have no parent schema
                        boolean isRethrow = true;
                        // Only for ODBC is a failed schema lookup forgiven, and only when a fresh
                        // connection reports neither schema nor catalog support; every other
                        // failure, including one raised while probing the connection, rethrows the
                        // original exception.
                        if ("ODBC".equals(connectionType)) {
                            try {
                                RelationalConnection relConn = RelationalConnection.createInstance(icsSchemaParams.svcInfo, null);
                                if (!relConn.isSchemaSupported() && !relConn.isCatalogSupported()) {
                                    isRethrow = false;
                                }
                            } catch (Throwable t) {
                                // A failure while probing the connection is logged at debug level
                                // only, leaving isRethrow true so the original schema lookup error
                                // propagates.
                                LOGGER.debug(t.getMessage(), t);
                            }
                        }
                        if (!isRethrow) {
                            parentSchema = null;
                        }
                        else {
                            throw e;
                        }
                    }
                }

                returnRecord = (RelationalRecord) catalogService.getObject(icsTableParams.svcInfo, icsTableParams.uuid,
                        icsTableParams.options);
                //put the parentSchema in the returnRecord, because we need this info for displaying the table column header
                returnRecord.setLogicalSchema(parentSchema);
                retVal = returnRecord;
            }
            catch (UncheckedException exp) {
                LOGGER.error("Error fetching properties.", exp);
                throw new HelperException(exp, exp.getInfaMessageEnum(), exp.getMessageArguments());
            }
            catch (Throwable exp) {
                LOGGER.error("Error fetching properties.", exp);
                throw new HelperException(RelationalbrowserMsg.GET_NODE_FAILED_message_EXCEPTION, exp.getMessage());
            }

            // The unique-key and foreign-key adjustments apply only to tables, and they modify the
            // returned object in place.
            if (RelationalDSOAdapter.isTable(returnRecord)) {
                Table returnTable = (Table) returnRecord;
                // If a PK is missing from the uniqueness constraint (typically
                // when included in a composite with other fields), add it back.
                if (returnTable.getPrimaryKey() != null && !returnTable.getUniqueKeys().contains(returnTable.getPrimaryKey())) {
                    // The primary key is added only when it is not already in the unique keys, so
                    // repeated calls do not duplicate it.
                    returnTable.getUniqueKeys().add(returnTable.getPrimaryKey());
                }
                // Clear the key reference of every ForeignKey that does not point to the PrimaryKey
                for (ForeignKey fk : returnTable.getForeignKeys()) {
                    // This is a reference comparison, so a foreign key keeps its key only when it
                    // points to the very same primary key object the table holds; when the table
                    // has no primary key, every foreign key's key is cleared.
                    if (fk.getKey() != returnTable.getPrimaryKey()) {
                        fk.setKey(null);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Generates a DSO that can be used for previewing the data represented by
     * node.
     *
     * @param node the node that represents the data to be previewed - this
     *             should not be a generic node but an actual table that can be
     *             converted into a DSO via the RelationalDSOAdapter in NMO
     * @param edrResource A valid ED/R connection instance
     * @param catalogService an instance of the ICS service bean
     * @param imfRuntime an instance of the MFRuntime
     * @return A valid DSO for preview
     */
    @Override
    public DataSourceOperation generatePreviewDSO(final Object node,
            final ConnectInfo edrResource, final CatalogMetadataService catalogService,
            final IMFRuntime imfRuntime) {
        // The node must be a RelationalRecord; any other object causes a ClassCastException.
        RelationalRecord relRecord = (RelationalRecord) node;
        TypeSystem typeSystem = RelationalConnectivity.getConnectivityTypeUtils()
                .lookupConnectivityTypeByConnectionType(
                    imfRuntime.getIClass(edrResource).getQualifiedName()).
                        getTypeSystem();
        ReadRelationalDataSourceOperation readRelDso = 
                DatasourceoperationIFactory.I_INSTANCE.createReadRelationalDataSourceOperation();
        // The record is copied into the model before any change, so the node passed in keeps its
        // own name and schema.
        RelationalRecord recordCopy = getRelationalDSOAdapter().copyRecordToNMO(relRecord, typeSystem, edrResource);
        //generate logicalSchema in nmo model                
        if (null != relRecord.getLogicalSchema()) {
            // A new schema object is built rather than reusing the browsed one; both its name and
            // physical name take the source schema's physical name.
            LogicalSchema logicalSchema = (LogicalSchema)LogicalSchema.ICLASS.create();
            logicalSchema.setName(relRecord.getLogicalSchema().getPhysicalName());
            logicalSchema.setPhysicalName(relRecord.getLogicalSchema().getPhysicalName());
            recordCopy.setLogicalSchema(logicalSchema);            
        }
        //sanitize the table name to trim unauthorized characters to use in the name            
        recordCopy.setName(sanitizeName(recordCopy.getName()));
        getRelationalDSOAdapter().createReadRelationalDataSourceOperation(
            readRelDso, recordCopy, typeSystem);
        // The runtime configuration is created after the read operation has been built from the
        // record copy.
        getRelationalDSOAdapter().createRuntimeConfig(edrResource, readRelDso);
        // Field precisions are adjusted after the operation is built, since they apply to the
        // operation's fields.
        TableConversionDelegate.adjustFieldPrecisions(readRelDso, typeSystem);
        readRelDso.setName("Read");
        return readRelDso;
    }

    private String sanitizeName(String name)
    {
        final StringBuilder BUFFER = new StringBuilder();
        // The buffer is used only when sanitizeName returns true; otherwise the input name is
        // returned unchanged.
        if (StandardNameUtils.sanitizeName(RelationalRecord.Properties.NAME,
                name, BUFFER)) {
            return BUFFER.toString();
        } else {
            return name;
        }
    }

    /**
     * The adapter is created lazily on first use; synchronization makes sure concurrent callers
     * share a single instance.
     */
    private synchronized RelationalDSOAdapter getRelationalDSOAdapter() {
        if (null == dsoHelper) {
            dsoHelper = new RelationalDSOAdapter();
        }
        return dsoHelper;
    }

    /**
     * Setting an adapter replaces the lazily created one; setting null makes the next use create a
     * new default adapter.
     */
    public synchronized void setRelationalDSOAdapter(final RelationalDSOAdapter dsoHelper) {
        this.dsoHelper = dsoHelper;
    }
}
