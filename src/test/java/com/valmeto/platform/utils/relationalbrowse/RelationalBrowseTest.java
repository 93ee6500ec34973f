/*
 * Drives the relational browse helpers from AdapterFactoryImpl against a named in-memory H2
 * database built once for the class. It holds a SHOP schema with CUSTOMER, ORDERS (foreign key to
 * CUSTOMER) and the view BIG_ORDERS. Setup registers one JDBC connection with an EdrService and
 * gives that service and a CatalogMetadataService to the shared factory. The tests then take
 * connection, object, data source and native object helpers from the factory. They browse paths
 * under filters, read keys, describe nodes, build preview and write operations, import into data
 * sources, and repeat these steps over an SDK connection.
 */
package com.valmeto.platform.utils.relationalbrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.ics.services.JdbcConnectInfo;
import com.valmeto.ics.services.JdbcSDKConnectInfo;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.WriteCapability;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.mock.datarecord.Document;
import com.valmeto.metadata.mock.datarecord.Record;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datarecord.View;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.datasourceoperation.LoadTypeEnum;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.WriteRelationalDataSourceOperation;
import com.valmeto.metadata.relational.dsoconfig.RelationalDSORuntimeConfig;
import com.valmeto.metadata.sdk.datasource.SDKDataSource;
import com.valmeto.metadata.sdk.sourcedataobject.SDKSourceDataObject;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.utils.relationalbrowse.impl.AdapterFactoryImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Browsing, describing and importing an H2 schema of two tables joined by a foreign key and a view. */
public class RelationalBrowseTest {
    /**
     * Every connection in this JVM that uses this URL reaches the same named in-memory database,
     * and DB_CLOSE_DELAY=-1 keeps its contents after the last connection closes, so the helpers'
     * own connections still find the schema.
     */
    private static final String URL = "jdbc:h2:mem:relationalbrowse;DB_CLOSE_DELAY=-1";
    /**
     * The one-element path of the schema node, used both as the parent path when listing tables
     * and to fetch the schema itself.
     */
    private static final List<String> SHOP = Arrays.asList("SHOP");
    /**
     * Opened by createDatabase, held for the whole class and closed by dropDatabase.
     */
    private static Connection db;
    /**
     * The shared factory singleton; createDatabase sets up its catalog and directory services
     * before any test runs.
     */
    private static AdapterFactoryImpl factory = AdapterFactoryImpl.getInstance();
    /**
     * The JDBC connection registered with the directory service; many assertions check that built
     * objects point at this exact instance.
     */
    private static JdbcConnectInfo ci;

    @BeforeClass
    public static void createDatabase() throws Exception {
        db = DriverManager.getConnection(URL, "sa", "");
        try (Statement st = db.createStatement()) {
            st.execute("CREATE SCHEMA SHOP");
            // The UNIQUE constraint on EMAIL gives CUSTOMER a second unique key beside its primary
            // key, so getsATableWithItsColumnsAndKeys expects two.
            st.execute("CREATE TABLE SHOP.CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(40), EMAIL VARCHAR(80) UNIQUE)");
            // These comments come back as descriptions in describesNodesAndTheirKeyColumns; ORDERS
            // and the schema have none and are described as empty strings.
            st.execute("COMMENT ON TABLE SHOP.CUSTOMER IS 'People who buy'");
            // CUSTOMER_ID is the third column, so the foreign key shows up at index 2 in the
            // tests.
            st.execute("CREATE TABLE SHOP.ORDERS (ID INT PRIMARY KEY, AMOUNT DECIMAL(10, 2),"
                    + " CUSTOMER_ID INT REFERENCES SHOP.CUSTOMER(ID))");
            st.execute("CREATE VIEW SHOP.BIG_ORDERS AS SELECT ID, AMOUNT FROM SHOP.ORDERS WHERE AMOUNT > 100");
            st.execute("COMMENT ON VIEW SHOP.BIG_ORDERS IS 'Orders over 100'");
        }
        // Registered as type JDBC; getsATableWithItsColumnsAndKeys builds a DB2Z connection to the
        // same URL to show that the parent schema is then left unset.
        ci = connectInfo(URL, "JDBC");
        EdrService edr = new EdrService();
        edr.addConnection(ci);
        factory.initCatalogService(new CatalogMetadataService());
        factory.initDirectoryService(edr);
    }

    /**
     * Every connection built here is named conn and logs in as sa with an empty password; the URL
     * and type vary so tests can target a database that does not exist or a different connection
     * type.
     */
    private static JdbcConnectInfo connectInfo(String url, String connectionType) {
        JdbcConnectInfo connectInfo = new JdbcConnectInfo();
        connectInfo.setName("conn");
        connectInfo.setUrl(url);
        connectInfo.setUser("sa");
        connectInfo.setPassword("");
        connectInfo.setConnectionType(connectionType);
        return connectInfo;
    }

    @AfterClass
    public static void dropDatabase() throws Exception {
        db.close();
    }

    /**
     * Calls each node's public getName reflectively, because nodes come back as Object and may be
     * relational or SDK records; a node without that method fails the test with a reflection
     * exception.
     */
    private static List<String> names(List<?> nodes) throws ReflectiveOperationException {
        List<String> names = new ArrayList<>();
        for (Object node : nodes) {
            names.add((String) node.getClass().getMethod("getName").invoke(node));
        }
        return names;
    }

    /**
     * Fetches the SHOP table with the given name through a connection helper on ci; the cast fails
     * if the path names a view.
     */
    private static Table table(String name) throws HelperException {
        return (Table) factory.adaptForConnectionHelper(ci).getNode(Arrays.asList("SHOP", name));
    }

    @Test
    public void browsesSchemasTablesAndViewsThroughFilters() throws Exception {
        // An empty path lists schemas, and a one-element path lists that schema's tables and
        // views.
        IConnectionHelper helper = factory.adaptForConnectionHelper(ci);
        assertTrue(names(helper.getChildren(Collections.<String>emptyList())).contains("SHOP"));
        List<Object> records = helper.getChildren(SHOP);
        assertEquals(new HashSet<>(Arrays.asList("CUSTOMER", "ORDERS", "BIG_ORDERS")), new HashSet<>(names(records)));
        for (Object record : records) {
            assertEquals(((RelationalRecord) record).getName().equals("BIG_ORDERS"), record instanceof View);
        }

        // the same helper browses the same paths again under each new filter
        helper.setTableFilter("ORD.*");
        assertEquals(Arrays.asList("ORDERS"), names(helper.getChildren(SHOP)));
        // With case ignored, the lower-case filter shop leaves SHOP as the only schema listed.
        helper.setSchemaFilter("shop");
        helper.setCompareToIgnoreCase(true);
        assertEquals(Arrays.asList("SHOP"), names(helper.getChildren(Collections.<String>emptyList())));
    }

    @Test
    public void refusesPathsOutsideTheHierarchyOrTheFilters() throws Exception {
        IConnectionHelper helper = factory.adaptForConnectionHelper(ci);
        helper.setSchemaFilter("SHOP");
        // ORDERS is a table and has no children, and PUBLIC lies outside the schema filter; both
        // raise IllegalArgumentException instead of giving an empty list.
        for (List<String> path : Arrays.asList(Arrays.asList("SHOP", "ORDERS"), Arrays.asList("PUBLIC"))) {
            try {
                helper.getChildren(path);
                fail("children of " + path);
            } catch (IllegalArgumentException expected) {
                // a table has no children; PUBLIC is outside the schema filter
            }
        }
        try {
            helper.getNode(Arrays.asList("SHOP", "NO_SUCH_TABLE"));
            fail();
        } catch (HelperException expected) {
            assertTrue(expected.getMessage().contains("NO_SUCH_TABLE"));
        }
        // IFEXISTS=TRUE makes H2 refuse to create nosuchdb, so connecting fails and the helper
        // wraps the failure in a HelperException with a fixed prefix.
        JdbcConnectInfo missing = connectInfo("jdbc:h2:mem:nosuchdb;IFEXISTS=TRUE", "JDBC");
        try {
            factory.adaptForConnectionHelper(missing).getNode(Arrays.asList("SHOP", "ORDERS"));
            fail();
        } catch (HelperException expected) {
            assertTrue(expected.getMessage().startsWith("The node could not be retrieved: "));
        }
    }

    @Test
    public void getsATableWithItsColumnsAndKeys() throws Exception {
        Table orders = table("ORDERS");
        assertEquals(Arrays.asList("ID", "AMOUNT", "CUSTOMER_ID"), names(orders.getColumns()));
        assertEquals("SHOP", orders.getLogicalSchema().getName());
        // ID is column 0, so the primary key holds just the first column, and it is also counted
        // among the unique keys.
        assertEquals(Arrays.asList(orders.getColumns().get(0)), orders.getPrimaryKey().getColumns());
        assertTrue(orders.getUniqueKeys().contains(orders.getPrimaryKey()));
        assertEquals(Arrays.asList(orders.getColumns().get(2)), orders.getForeignKeys().get(0).getColumns());
        // the foreign key's key is the customer's primary key, not this table's, so it is dropped
        assertNull(orders.getForeignKeys().get(0).getKey());
        assertEquals(2, table("CUSTOMER").getUniqueKeys().size());
        Object schema = factory.adaptForConnectionHelper(ci).getNode(SHOP);
        assertEquals("SHOP", ((LogicalSchema) schema).getPhysicalName());
        // DB2Z connections fetch no parent schema
        IConnectionHelper db2z = factory.adaptForConnectionHelper(connectInfo(URL, "DB2Z"));
        assertNull(((Table) db2z.getNode(Arrays.asList("SHOP", "ORDERS"))).getLogicalSchema());
    }

    @Test
    public void describesNodesAndTheirKeyColumns() throws Exception {
        IObjectHelper objects = factory.adaptForObjectHelper(ci);
        Table customer = table("CUSTOMER");
        Table orders = table("ORDERS");
        View view = (View) factory.adaptForConnectionHelper(ci).getNode(Arrays.asList("SHOP", "BIG_ORDERS"));
        LogicalSchema schema = (LogicalSchema) factory.adaptForConnectionHelper(ci).getNode(SHOP);

        assertEquals("SHOP", objects.getDisplayName(schema));
        assertEquals("BIG_ORDERS", objects.getDisplayName(view));
        assertEquals("People who buy", objects.getDescription(customer));
        assertEquals("Orders over 100", objects.getDescription(view));
        assertEquals("", objects.getDescription(orders));
        assertEquals("", objects.getDescription(schema));
        // ORDERS has a primary and a foreign key, so both relationship kinds are known, while the
        // view has neither.
        assertEquals(new HashSet<>(Arrays.asList("PK", "FK")), objects.getKnownRelationships(orders));
        assertTrue(objects.getKnownRelationships(view).isEmpty());
        // The indices are positions in the column list: ID at 0 for PK and CUSTOMER_ID at 2 for
        // FK; CUSTOMER has no foreign key, so FK gives an empty list.
        assertEquals(Arrays.asList(0), objects.getRelatedDSOColumnIndices(orders, "PK"));
        assertEquals(Arrays.asList(2), objects.getRelatedDSOColumnIndices(orders, "FK"));
        assertTrue(objects.getRelatedDSOColumnIndices(customer, "FK").isEmpty());
        // a preview operation over the table answers with the indices of its copied record
        DataSourceOperation preview = factory.adaptForConnectionHelper(ci).generatePreviewDSO(orders);
        assertEquals(Arrays.asList(2), objects.getRelatedDSOColumnIndices(preview, "FK"));
        // A preview operation can be previewed but not imported, a view can be imported, and a
        // schema cannot be previewed.
        assertTrue(objects.isPreviewable(preview) && objects.isImportable(view));
        assertFalse(objects.isPreviewable(schema) || objects.isImportable(preview));
        try {
            objects.getRelatedDSOColumnIndices(orders, "UK");
            fail();
        } catch (IllegalArgumentException expected) {
            // only PK and FK are known
        }
    }

    @Test
    public void previewsATableWithPlatformTypedFieldsOverTheConnection() throws Exception {
        ReadRelationalDataSourceOperation read = (ReadRelationalDataSourceOperation)
                factory.adaptForConnectionHelper(ci).generatePreviewDSO(table("ORDERS"));
        assertEquals("Read", read.getName());
        assertEquals("ORDERS", read.getTableDefinitions().get(0).getName());
        assertSame(ci, read.getTableDefinitions().get(0).getConnection());
        // Field 1 is AMOUNT; its DECIMAL(10, 2) column maps to the platform decimal type and keeps
        // precision 10 and scale 2.
        StructuralFeature amount = read.getRelationalFields().get(1).getFeature();
        assertSame(Platform.decimalDT, amount.getType());
        assertEquals(10, amount.getPrecision());
        assertEquals(2, amount.getScale());
        // The connection is carried both by the table definition and by the first capability's
        // default config.
        RelationalDSORuntimeConfig config = (RelationalDSORuntimeConfig) read.getOperations().get(0).getDefaultConfig();
        assertSame(ci, config.getConnectInfo());
    }

    @Test
    public void importsNodesIntoADataSourceInSaveOrder() throws Exception {
        IConnectionHelper helper = factory.adaptForConnectionHelper(ci);
        // Creates an empty relational data source for schema SHOP; its helper reports ci as its
        // resource and groups children under Tables and Views.
        RelationalDataSource ds = (RelationalDataSource) helper.createEmptyDataSource("shopDs", "the shop", "SHOP");
        IDataSourceHelper dsHelper = factory.adaptForDataSourceHelper(ds);
        assertSame(ci, dsHelper.getEdrResource());
        assertEquals(Arrays.asList("Tables", "Views"), dsHelper.getGroupLabels());

        IDataSourceHelper.ImportResult result = dsHelper.importChildNodes(
                Arrays.asList(table("CUSTOMER"), table("ORDERS")), null);
        List<Object> order = result.getSaveOrder();
        // The save order puts the schema before its tables, then a Read and Write pair for each
        // imported table, with the second pair numbered 1.
        assertEquals(Arrays.asList("SHOP", "CUSTOMER", "ORDERS", "Read", "Write", "Read1", "Write1"), names(order));
        assertSame(ds.getSchemas().get(0), order.get(0));
        // Only the imported tables are returned to the caller; the schema and the operations
        // appear only in the save order.
        assertEquals(order.subList(1, 3), result.getReturnObjects());
        Table customer = (Table) order.get(1);
        // Imported tables are aggregated by the data source's schema, and the first read operation
        // refers to the imported CUSTOMER itself, whose primary key points at its own first
        // column.
        assertSame(order.get(0), IMFRuntime.getInstance().getIObjectInfo(customer).getAggregator());
        assertSame(customer, ds.getReadOperations().get(0).getTableDefinitions().get(0));
        assertSame(customer.getColumns().get(0), customer.getPrimaryKey().getColumns().get(0));

        // a second import reuses the schema and numbers the operations on
        result = dsHelper.importChildNodes(Arrays.asList(table("ORDERS")), null);
        // The existing schema is left out of this save order, and operation names go on to 2
        // because the plain and 1 names are already taken.
        assertEquals(Arrays.asList("ORDERS", "Read2", "Write2"), names(result.getSaveOrder()));
        assertEquals(1, ds.getSchemas().size());
        // One write operation per imported table: CUSTOMER, ORDERS and ORDERS again.
        assertEquals(3, ds.getWriteOperations().size());
    }

    @Test
    public void importsANativeTableAndBuildsItsReadAndWriteOperations() throws Exception {
        Table orders = table("ORDERS");
        INativeSourceObjectHelper nativeHelper = factory.adaptForNativeSourceObjectHelper(orders);
        // The native import keeps the connection type and stores ci's identity in the
        // connection/$identity annotation of the imported record.
        RelationalRecord imported = nativeHelper.importRelationalRecord(orders);
        assertEquals("JDBC", imported.getConnectionType());
        assertEquals(IMFRuntime.getInstance().getIObjectInfo(ci).getIdentity(), IMFRuntime.getInstance()
                .getIObjectInfo(imported).getAnnotation("com.valmeto.tools.model", "connection/$identity"));

        ReadRelationalDataSourceOperation read = (ReadRelationalDataSourceOperation) nativeHelper.generatePreviewDSO(imported);
        // Both operations find the connection in their first capability's config, by instance and
        // by name; the write uses the Normal load type and one field per column of ORDERS.
        WriteRelationalDataSourceOperation write = (WriteRelationalDataSourceOperation) nativeHelper.generateWriteDSO(imported);
        assertEquals("Read", read.getName());
        assertEquals("Write", write.getName());
        assertEquals(LoadTypeEnum.Normal, write.getLoadType());
        assertEquals(3, write.getRelationalFields().size());
        assertTrue(read.getOperations().get(0) instanceof ReadCapability);
        assertTrue(write.getOperations().get(0) instanceof WriteCapability);
        for (DataSourceOperation dso : Arrays.<DataSourceOperation>asList(read, write)) {
            RelationalDSORuntimeConfig config = (RelationalDSORuntimeConfig) dso.getOperations().get(0).getDefaultConfig();
            assertSame(ci, config.getConnectInfo());
            assertEquals("conn", config.getConnectionName());
        }
    }

    @Test
    public void browsesAndPreviewsTheSameDatabaseThroughTheSdk() throws Exception {
        // An SDK connection to the same database browses through the same helper interface, but
        // its nodes are SDK Record objects with typed attributes, and its preview is an
        // SDKSourceDataObject.
        JdbcSDKConnectInfo sdk = new JdbcSDKConnectInfo();
        sdk.setName("sdkconn");
        sdk.setUrl(URL);
        sdk.setUser("sa");
        sdk.setPassword("");
        IConnectionHelper helper = factory.adaptForConnectionHelper(sdk);
        assertTrue(names(helper.getChildren(Collections.<String>emptyList())).contains("SHOP"));
        Record customer = (Record) helper.getNode(Arrays.asList("SHOP", "CUSTOMER"));
        // Set after the node is fetched; CUST.* then narrows the listing of SHOP to CUSTOMER.
        helper.setTableFilter("CUST.*");
        assertEquals(Arrays.asList("CUSTOMER"), names(helper.getChildren(SHOP)));

        assertEquals(3, customer.getAttributes().size());
        assertTrue(customer.getAttributes().get(0).isIsNumeric());
        assertTrue(customer.getAttributes().get(1).isIsTextual());
        IObjectHelper objects = factory.adaptForObjectHelper(sdk);
        assertEquals("CUSTOMER", objects.getDisplayName(customer));
        assertTrue(objects.isPreviewable(customer));

        SDKSourceDataObject preview = (SDKSourceDataObject) helper.generatePreviewDSO(customer);
        assertEquals("CUSTOMER", preview.getName());
        assertEquals(Arrays.asList("ID", "NAME", "EMAIL"), names(preview.getRecords().get(0).getFields()));
        // ID, the first feature of the first owned capability type, maps from INT to the platform
        // integer type.
        assertSame(Platform.integerDT, preview.getOwnedCapabilityTypes().get(0).getFeatures().get(0).getType());

        DataSource ds = helper.createEmptyDataSource("sdkDs", "the shop", "SHOP");
        IDataSourceHelper dsHelper = factory.adaptForDataSourceHelper(ds);
        assertEquals("sdkconn", dsHelper.getEdrResourceName());
        List<Object> saved = dsHelper.importChildNodes(Arrays.asList(customer), null).getSaveOrder();
        // For an SDK data source the save order equals the data source's list of source data
        // objects after the import.
        assertEquals(((SDKDataSource) ds).getSourceDataObjects(), saved);
    }
}
