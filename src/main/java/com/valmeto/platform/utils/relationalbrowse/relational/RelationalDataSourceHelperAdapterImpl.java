package com.valmeto.platform.utils.relationalbrowse.relational;

import com.valmeto.adapters.sdoadapter.relational.RelationalDSOAdapter;
import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.isp.edrservice.EdrServiceException;
import com.valmeto.metadata.common.core.evaluator.StandardNameUtils;
import com.valmeto.metadata.common.core.evaluator.UniqueNameGenerator;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.platform.utils.relationalbrowse.IDataSourceHelper;
import com.valmeto.platform.utils.relationalbrowse.plugin.IDataSourceHelperAdapter;
import com.valmeto.project.repository.client.IProjectRepoSession;
import com.valmeto.project.repository.client.directory.services.IObjectSummary;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RelationalDataSourceHelperAdapterImpl implements IDataSourceHelperAdapter {

    // known handled persistent group labels
    private static final String TABLE_LABEL = "Tables";

    private static final String VIEW_LABEL = "Views";

    /**
     * The labels are returned in this order: Tables first, then Views.
     */
    private static final List<String> GROUP_LABEL_LIST = Arrays.asList(TABLE_LABEL, VIEW_LABEL);

    private static final String DEFAULT_READ_DSO_NAME = "Read";

    private static final String DEFAULT_WRITE_DSO_NAME = "Write";

    private RelationalDSOAdapter dsoHelper;

    /**
     * Get the EDR resource (connection) name of the data source.
     *
     * @param dataSource   the data source to retrieve the EDR resource name for.
     * @param edrService   service providing access to the EDR resource entities.
     *
     * @return EDR resource name
     */
    @Override
    public String getEdrResourceName(DataSource dataSource, EdrService edrService) {
        RelationalDataSource relDs = (RelationalDataSource)dataSource;
        // The EDR resource name is the connection name of the data source's default data config.
        return relDs.getDefaultDataConfig().getConnectionName();
    }

    /**
     * Get the list of group labels (one or more strings per data source type).
     *
     * @return group label(s)
     */
    @Override
    public List<String> getGroupLabels() {
        return GROUP_LABEL_LIST;
    }

    /**
     * Retrieve the persistent children of a data source for the given group.
     *
     * @param dsIdentityString persistent string representation of the {@link DataSource} identity.
     * @param dsIClassName ICLASS name needed to look up the {@code dsIdentityString} object.
     * @param groupLabel logical children node grouping (tables or views).
     * @param prsSession persistable session needed to access store of all saved (DB) objects.
     * @param imfRuntime IMF runtime
     *
     * @return loaded model objects for all children identified by {@code groupLabel} under the requested parent
     *         {@code dsIdentityString}
     */
    @Override
    public List<Object> getChildren(String dsIdentityString, String dsIClassName, String groupLabel,
        IProjectRepoSession prsSession, IMFRuntime imfRuntime)
    {
        // Summaries of the children to load
        Set<IObjectSummary> summaries = new LinkedHashSet<IObjectSummary>();

        int childrenSize = 0;

        // Load children objects via identities on demand
        if (TABLE_LABEL.equals(groupLabel)) {
            // Obtain the summary of LogicalSchemas
            try {
                // Tables sit two levels below the data source (data source, then logical schema,
                // then record), so every schema is listed first and then its records.
                Set<IObjectSummary> schemaChildren = prsSession.listAggregatorChildrenByType(
                    LogicalSchema.ICLASS.getQualifiedName(), dsIdentityString, dsIClassName);
                for (IObjectSummary schema : schemaChildren) {
                    summaries.addAll(prsSession.listAggregatorChildrenByType(
                        RelationalRecord.ICLASS.getQualifiedName(), schema.getIdentity(),
                        LogicalSchema.ICLASS.getQualifiedName()));
                }
            } catch (ProjectRepoException exp) {
                throw new RuntimeException(exp);
            }
        } else if (VIEW_LABEL.equals(groupLabel)) {
            // Obtain the summary of DSO
            try {
                // Views are listed as the data source's read operations; this replaces the empty
                // set with the session's result.
                summaries = prsSession.listAggregatorChildrenByType(ReadRelationalDataSourceOperation.ICLASS
                    .getQualifiedName(), dsIdentityString, dsIClassName);
            } catch (ProjectRepoException exp) {
                throw new RuntimeException(exp);
            }
        } else {
            // Only "Tables" and "Views" are handled; any other label, including null, is rejected.
            throw new IllegalArgumentException("Unknown group label: " + groupLabel);
        }

        // The LinkedHashSet keeps the listing order: schemas in session order, and each schema's
        // records in turn.
        childrenSize = summaries.size();

        // Prepare loaded children in a displayable list (browser tree populated)
        List<Object> retVal = new ArrayList<Object>(childrenSize);
        for (IObjectSummary objectSummary : summaries) {
            // Load each child object by its identity
            Object nextObject = prsSession.fetchObjectByIdentity(objectSummary.getIdentity(), objectSummary.getMetaClassName());
            retVal.add(nextObject);
        }

        return retVal;
    }

    /**
     * Import the supplied native metadata objects into the data source, creating a read and a write operation for each.
     *
     * @param dataSource the metadata data source aggregate.
     * @param browseNodes a list of native metadata objects to import into the persistence layer (DB).
     * @param descriptions descriptions of the imported objects
     * @param edrService   service providing access to the EDR resource entities.
     * @param catalogService services to reference Catalog metadata objects.
     * @param imfRuntime IMF runtime
     *
     * @return import result with the imported records and the order in which objects are to be saved.
     */
    @Override
    public IDataSourceHelper.ImportResult importChildNodes(DataSource dataSource, List<? extends Object> browseNodes, List<String> descriptions,
        EdrService edrService, CatalogMetadataService catalogService, IMFRuntime imfRuntime)
    {
        RelationalDataSource relDs = (RelationalDataSource)dataSource;
        RootImportContext rootContext = new RootImportContext();
        rootContext.setDataSource(relDs);

        List<DataSourceOperation> dsos = new ArrayList<DataSourceOperation>(browseNodes.size());
        UniqueDsoNameGenerator nameGenerator = new UniqueDsoNameGenerator();

        // Note the type system corresponding to this data source and pass to adapter methods for clarity.
        TypeSystem typeSystem = relDs.getConnectivityType().getTypeSystem();
        for (Object browseObject : browseNodes) {
            RelationalRecord persistentRecord = (RelationalRecord)browseObject;

            // Find the matching schema, creating one if not found.
            SchemaImportContext schemaContext = findPersistentLogicalSchemaChildByName(rootContext, persistentRecord);

            // Copy the record to a native metadata object using the data source's EDR connection
            try {
                // From here on persistentRecord is the copy returned by the adapter, not the
                // browse node; the original is not kept.
                persistentRecord =
                    getRelationalDSOAdapter().copyRecordToNMO(persistentRecord, typeSystem,
                        edrService.getConnection(getEdrResourceName(dataSource, edrService)));
            } catch (EdrServiceException ex) {
                throw new RuntimeException("No EDR resource found for native metadata object named " + persistentRecord.getName(), ex);
            }
            // Aggregate the record under its schema
            getRelationalDSOAdapter().aggregateRelationalRecord(schemaContext.getSchema(), persistentRecord);

            // Recorded per schema context, so the save order later groups records by schema rather
            // than by their position in browseNodes.
            schemaContext.getNewTables().add(persistentRecord);

            // The owner name always equals the logical schema name, whatever owner the copied
            // record had.
            persistentRecord.setLogicalSchema(schemaContext.getSchema());
            persistentRecord.setOwnerName(schemaContext.getSchema().getName());

            // Seed the name generator with the data source's existing operations
            List<DataSourceOperation> existingDsos = new ArrayList<DataSourceOperation>();
            existingDsos.addAll(relDs.getReadOperations());
            existingDsos.addAll(relDs.getWriteOperations());
            // The generator is rebuilt from relDs's current read and write operations on every
            // record. Names given to operations for earlier records in this call count only if
            // those operations show up in relDs's operation lists.
            nameGenerator.clear();
            nameGenerator.addObjects(existingDsos);

            // Create read and write operations with default names, then make the names unique
            DataSourceOperation readDso =
                getRelationalDSOAdapter().createReadRelationalDataSourceOperation(relDs, DEFAULT_READ_DSO_NAME, persistentRecord, typeSystem);
            DataSourceOperation writeDso =
                getRelationalDSOAdapter().createWriteRelationalDataSourceOperation(relDs, DEFAULT_WRITE_DSO_NAME, persistentRecord, typeSystem);

            // Both new operations are registered before either is renamed, so getUniqueName weighs
            // each against the other and against the existing operations.
            nameGenerator.addObject(readDso);
            nameGenerator.addObject(writeDso);
            readDso.setName(nameGenerator.getUniqueName(readDso));
            writeDso.setName(nameGenerator.getUniqueName(writeDso));

            // Operations are collected here and saved only after every schema and record, so they
            // come last in the save order.
            dsos.add(readDso);
            dsos.add(writeDso);

            if (persistentRecord instanceof Table) {
            }
        }

        final ArrayList<Object> returnObjects = new ArrayList<Object>(browseNodes.size());
        // Capacity is records plus schema contexts plus operations; for example 3 records in 1
        // schema with 6 operations gives 10.
        final ArrayList<Object> saveOrder = new ArrayList<Object>(browseNodes.size() + rootContext.getSchemaContextMap().size() + dsos.size());

        // Save only the newly created schemas
        for (SchemaImportContext nextContext : rootContext.getSchemaContextMap().values())
            if (nextContext.isNewSchema()) {
                saveOrder.add(nextContext.getSchema());
            }

        // Then the imported records, then the operations
        for (SchemaImportContext nextContext : rootContext.getSchemaContextMap().values()) {
            for (RelationalRecord nextRecord : nextContext.getNewTables()) {
                returnObjects.add(nextRecord);
                saveOrder.add(nextRecord);
            }
        }
        // Two operations per record, read then write, in the same order as browseNodes.
        saveOrder.addAll(dsos);

        return new IDataSourceHelper.ImportResult() {

            @Override
            public List<Object> getReturnObjects() {
                return returnObjects;
            }

            @Override
            public List<Object> getSaveOrder() {
                return saveOrder;
            }
        };
    }

    /**
     * Determine the objects to delete when removing the supplied child node.
     *
     * @param dataSource the metadata data source.
     * @param node record or read operation to remove.
     * @param prsSession service to reference model relationship data for object structures.
     * @param imfRuntime IMF runtime
     *
     * @return deletion result listing the node and, if it was the last child, its logical schema.
     */
    @Override
    public DeleteResult destroyChildNode(DataSource dataSource, Object node, IProjectRepoSession prsSession, IMFRuntime imfRuntime) {
        // Delete the node, and its logical schema if it was the schema's last child
        final List<Object> deleteOrder = new ArrayList<Object>(2);
        deleteOrder.add(node);

        if (node instanceof RelationalRecord) {
            RelationalRecord record = (RelationalRecord)node;
            // Assumes the record's aggregator is a LogicalSchema; any other aggregator type fails
            // this cast.
            LogicalSchema sourceTableSchema = (LogicalSchema)imfRuntime.getIObjectInfo(record).getAggregator();
            Set<IObjectSummary> sourceTableChildrenSummaries = lookupChildSummaries(prsSession, imfRuntime, sourceTableSchema);
            // The schema is added to the delete order only when this record is its sole persisted
            // child, so deleting the last table also removes the emptied schema.
            boolean schemaSafeToDelete = checkIsLogicalSchemaSafeToDelete(prsSession, imfRuntime, record, sourceTableChildrenSummaries);

            if (schemaSafeToDelete) {
                // Ready to delete the LogicalSchema too.
                deleteOrder.add(sourceTableSchema);
            }
        } else if (!(node instanceof ReadRelationalDataSourceOperation)) {
            throw new IllegalArgumentException();
        }

        return new DeleteResult() {

            @Override
            public List<Object> getDeleteOrder() {
                return deleteOrder;
            }
        };
    }

    /**
     * Small helper for generating individual DSO names.
     */
    @SuppressWarnings("javadoc")
    private static class UniqueDsoNameGenerator extends UniqueNameGenerator<DataSourceOperation> {

        /**
         * The buffer is reused on every call, so a single generator instance must not be used from
         * several threads at once.
         */
        private StringBuilder buffer = new StringBuilder();

        public UniqueDsoNameGenerator() {
            this.clear();
            // Generated names are capped at the operation NAME property's maximum length.
            setMaximumNameLength(DataSourceOperation.Properties.NAME.getMaxLength());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getName(DataSourceOperation e) {
            String originalName = e.getName();

            // The buffer is reset before every call so no earlier sanitized name leaks into this
            // one.
            buffer.setLength(0);
            StandardNameUtils.sanitizeName(DataSourceOperation.Properties.NAME, originalName, buffer);

            return buffer.toString();
        }
    }

    /**
     * Import state for the data source, with one schema context per schema name.
     */
    @SuppressWarnings("javadoc")
    private static class RootImportContext {

        RelationalDataSource dataSource;

        HashMap<String, SchemaImportContext> schemaContextMap = new HashMap<String, RelationalDataSourceHelperAdapterImpl.SchemaImportContext>();

        private void setDataSource(RelationalDataSource dataSource) {
            this.dataSource = dataSource;
        }

        private RelationalDataSource getDataSource() {
            return dataSource;
        }

        private HashMap<String, SchemaImportContext> getSchemaContextMap() {
            return schemaContextMap;
        }
    }

    /**
     * Per schema import state: the schema, its newly imported tables and whether the schema itself is new.
     */
    @SuppressWarnings("javadoc")
    private static class SchemaImportContext {

        private LogicalSchema schema;

        private ArrayList<RelationalRecord> newTables = new ArrayList<RelationalRecord>();

        private boolean newSchema;

        public void setSchema(LogicalSchema schema) {
            this.schema = schema;
        }

        public LogicalSchema getSchema() {
            return schema;
        }

        public ArrayList<RelationalRecord> getNewTables() {
            return newTables;
        }

        public void setNewSchema(boolean newSchema) {
            this.newSchema = newSchema;
        }

        public boolean isNewSchema() {
            return newSchema;
        }
    }

    /**
     * Look for a schema context in the working set. If none is found, look for the schema in the data source; if it is
     * not there either, create it. The new context is registered in the working set.
     *
     * @param importContext tracks the context in which import operations occur
     * @param browseRecord data record to import (add) to logical schema
     *
     * @return the schema context for the record's schema
     */
    private SchemaImportContext findPersistentLogicalSchemaChildByName(RootImportContext importContext, RelationalRecord browseRecord) {
        // A null logical schema name becomes "", so all unnamed schemas share a single context and
        // a single map key.
        String schemaName = browseRecord.getLogicalSchema().getName();
        if (schemaName == null) {
            schemaName = "";
        }
        String physicalSchemaName = browseRecord.getLogicalSchema().getPhysicalName();
        if (physicalSchemaName == null) {
            physicalSchemaName = "";
        }
        LogicalSchema logicalSchema;

        // Contexts are keyed by logical name only; the physical name is used only when a new
        // schema has to be created.
        SchemaImportContext schemaContext = importContext.getSchemaContextMap().get(schemaName);

        if (schemaContext == null) {
            schemaContext = new SchemaImportContext();

            // Look for an existing schema in the data source
            RelationalDataSource dataSource = importContext.getDataSource();
            logicalSchema = findSchemaInDataSource(dataSource, schemaName);

            if (logicalSchema == null) {
                // delegate these operations to the adapter
                logicalSchema = getRelationalDSOAdapter().aggregateLogicalSchema(dataSource, schemaName, physicalSchemaName);
                // Marked new so it is placed first in the save order; an existing schema is reused
                // and never saved again.
                schemaContext.setNewSchema(true);
            } else {
                // existing schema, not to be saved again
                schemaContext.setNewSchema(false);
            }

            schemaContext.setSchema(logicalSchema);

            // stage this cache index
            importContext.getSchemaContextMap().put(schemaName, schemaContext);
        }

        return schemaContext;
    }

    /**
     *
     * @param dataSource data source to examine.
     * @param schemaName name of schema to search.
     *
     * @return the data source's logical schema with that name, or {@code null}
     */
    private static LogicalSchema findSchemaInDataSource(RelationalDataSource dataSource, String schemaName) {
        List<LogicalSchema> schemas = dataSource.getSchemas();
        for (LogicalSchema schema : schemas) {
            // Assumes every existing schema has a non-null name; the first schema whose name
            // matches exactly is returned.
            if (schema.getName().equals(schemaName)) {
                return schema;
            }
        }

        return null;
    }

    /**
     * @param prsSession service to reference model relationship data for object structures.
     * @param imfRuntime IMF runtime
     * @param deletedTable table to check for being the only child of its logical schema
     * @param sourceTableChildrenSummaries children of the logical schema
     *
     * @return true if the logical schema has {@code deletedTable} as its only child and is safe for removal.
     */
    private boolean checkIsLogicalSchemaSafeToDelete(IProjectRepoSession prsSession, IMFRuntime imfRuntime, RelationalRecord deletedTable,
        Set<IObjectSummary> sourceTableChildrenSummaries)
    {
        String dsoIdentity = getIdentity(imfRuntime, deletedTable);

        // A schema with zero or with two or more children is never reported as deletable.
        if (sourceTableChildrenSummaries.size() == 1) {
            IObjectSummary childSummary = sourceTableChildrenSummaries.iterator().next();

            // The only child must be the deleted table itself
            String targetModelClassName = imfRuntime.getIClass(deletedTable).getQualifiedName();
            // Both the identity and the meta class name must match, so a child of another type
            // with an equal identity string does not count.
            if (childSummary.getIdentity().equals(dsoIdentity) && childSummary.getMetaClassName().equals(targetModelClassName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param prsSession service to reference model relationship data for object structures.
     * @param imfRuntime IMF runtime
     * @param aggregate model object whose persistent child summaries are looked up
     *
     * @return set of all children attached to model object referenced by {@code aggregate}
     */
    private Set<IObjectSummary> lookupChildSummaries(IProjectRepoSession prsSession, IMFRuntime imfRuntime, Object aggregate) {
        try {
            return prsSession.listAggregatorChildren(getIdentity(imfRuntime, aggregate), imfRuntime.getIClass(aggregate).getQualifiedName());
        } catch (ProjectRepoException exp) {
            throw new RuntimeException(exp);
        }
    }

    /**
     * @param persistableSession session used to look up and load the persisted children
     * @param imfRuntime IMF runtime
     * @param aggregateObject The parent object of the sought object.
     * @param childName the name of the sought object for disambiguation
     * @param childIClassFQN the ICLASS qualified name of the sought object to narrow the type
     *
     * @return Either <code>null</code>, if not found, or the persisted object with the specified name who belongs to the specified aggregator
     */
    private Object searchForAggregate(IProjectRepoSession persistableSession, IMFRuntime imfRuntime, Object aggregateObject, String childName,
        String childIClassFQN)
    {
        try {
            Set<IObjectSummary> rdsChildrenSummaries =
                persistableSession.listAggregatorChildrenByType(childIClassFQN, getIdentity(imfRuntime, aggregateObject), imfRuntime
                    .getIClass(aggregateObject).getQualifiedName());

            // Attempt to find the object with the same name in the children and return it, otherwise return null
            // per method contract
            for (IObjectSummary objectSummary : rdsChildrenSummaries) {
                // The name comparison is exact and case-sensitive, and the first matching child is
                // the one fetched.
                if (childName.equals(objectSummary.getName())) {
                    return persistableSession.fetchObjectByIdentity(objectSummary.getIdentity(), childIClassFQN);
                }
            }
        } catch (ProjectRepoException e) {
            throw new RuntimeException(e);
        }

        return null;
    }

    /**
     * Get the string form of a model object's identity, as used by the repository session.
     *
     * @param imfRuntime Manages all relationships for modeled objects.
     * @param modelObject model object whose identity is wanted.
     *
     * @return the raw string of the {@code modelObject}
     */
    private String getIdentity(IMFRuntime imfRuntime, Object modelObject) {
        // This is the string form of the identity that the repository session's lookup methods
        // take.
        return imfRuntime.identityToString(imfRuntime.getIObjectInfo(modelObject).getIdentity());
    }

    /**
     * Lazily creates the DSO adapter if none was set.
     *
     * @return object instance of DSO adapter
     */
    private synchronized RelationalDSOAdapter getRelationalDSOAdapter() {
        if (dsoHelper == null) {
            dsoHelper = new RelationalDSOAdapter();
        }
        return dsoHelper;
    }

    /**
     * @param dsoHelper object instance of DSO adapter to set
     */
    @SuppressWarnings("unused")
    public synchronized void setRelationalDSOAdapter(RelationalDSOAdapter dsoHelper) {
        // An adapter set here takes the place of the lazily created one for every later call.
        this.dsoHelper = dsoHelper;
    }

}
