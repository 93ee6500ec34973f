// Stand-in for the host platform's CatalogMetadataService.
package com.valmeto.ics.services;

import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.core.exception.IllegalArgumentException;
import com.valmeto.ics.services.util.UUIDUtil;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.description.util.DescriptionUtils;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.mock.datarecord.Attribute;
import com.valmeto.metadata.mock.datarecord.Document;
import com.valmeto.metadata.mock.datarecord.Record;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datarecord.ForeignKey;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datarecord.PrimaryKey;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datarecord.UniqueKey;
import com.valmeto.metadata.relational.datarecord.View;
import com.valmeto.metadata.relational.service.RelationalOptions;
import com.valmeto.metadata.services.ics.service.CommonOptions;
import com.valmeto.metadata.services.ics.service.ServiceInfo;
import com.valmeto.metadata.services.ics.service.UUID;
import com.valmeto.metadata.services.ics.service.XPathSearchQuery;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The catalog over a real database: answers from the JDBC metadata of the service info's connection, as relational
 * schemas, tables and views (JdbcConnectInfo, columns typed with the Oracle type system of the JDBC connectivity
 * type) or as SDK documents, records and attributes (JdbcSDKConnectInfo). Element paths are UUIDUtil strings,
 * "SCHEMA" or "SCHEMA.TABLE".
 */
public class CatalogMetadataService {
    private static final List<DataType> NUMERIC = Arrays.asList(OracleTypeSystem.numberDT, OracleTypeSystem.numberpsDT);
    private static final List<DataType> TEXTUAL = Arrays.asList(OracleTypeSystem.charDT, OracleTypeSystem.ncharDT,
            OracleTypeSystem.varchar2DT, OracleTypeSystem.nvarchar2DT, OracleTypeSystem.longDT, OracleTypeSystem.clobDT,
            OracleTypeSystem.nclobDT);

    /** Work done on the database's metadata. */
    public interface MetadataQuery<T> {
        T run(DatabaseMetaData md) throws SQLException;
    }

    /** Opens the JDBC connection a JdbcConnectInfo or JdbcSDKConnectInfo describes. */
    private static Connection openConnection(ConnectInfo ci) throws SQLException {
        if (ci instanceof JdbcConnectInfo) {
            JdbcConnectInfo jdbc = (JdbcConnectInfo) ci;
            return DriverManager.getConnection(jdbc.getUrl(), jdbc.getUser(), jdbc.getPassword());
        }
        if (ci instanceof JdbcSDKConnectInfo) {
            JdbcSDKConnectInfo jdbc = (JdbcSDKConnectInfo) ci;
            return DriverManager.getConnection(jdbc.getUrl(), jdbc.getUser(), jdbc.getPassword());
        }
        throw IllegalArgumentException.createUnexpectedArgumentValueException("connectInfo", "a JDBC connect info", ci);
    }

    /** The schemas (or SDK documents), sorted by name and filtered. The UUID is not needed. */
    public List<Object> getRootInstances(ServiceInfo svcInfo, CommonOptions options) {
        return query(svcInfo, md -> {
            List<Object> result = new ArrayList<>();
            for (String schema : schemas(md)) {
                if (matches(options, schema, schema)) {
                    result.add(isSdk(svcInfo) ? document(schema) : logicalSchema(schema));
                }
            }
            return result;
        });
    }

    /** A schema's "relationalRecords" (tables, views) or SDK "records", filtered; an SDK record's "attributes". */
    public List<Object> getNeighbors(ServiceInfo svcInfo, UUID uuid, String rel, CommonOptions options) {
        List<String> path = UUIDUtil.fromUUIDString(uuid.getElementName());
        return query(svcInfo, md -> {
            List<Object> result = new ArrayList<>();
            String schema = requireSchema(md, path.get(0));
            if ("attributes".equals(rel) && path.size() == 2) {
                String table = requireTable(md, schema, path.get(1))[0];
                for (Column column : columns(md, schema, table, true)) {
                    result.add(attribute(column));
                }
            } else if ("relationalRecords".equals(rel) || "records".equals(rel)) {
                LogicalSchema logicalSchema = logicalSchema(schema);
                for (String[] row : tables(md, schema)) {
                    if (matches(options, row[0], schema + "." + row[0])) {
                        result.add("records".equals(rel) ? record(row[0])
                                : relationalRecord(svcInfo, logicalSchema, row));
                    }
                }
            } else {
                throw IllegalArgumentException.createUnexpectedArgumentValueException("rel",
                        "relationalRecords, records or attributes", rel);
            }
            return result;
        });
    }

    /** A schema (or SDK document), or a table or view with its columns and keys when children are asked for. */
    public Object getObject(ServiceInfo svcInfo, UUID uuid, CommonOptions options) {
        List<String> path = UUIDUtil.fromUUIDString(uuid.getElementName());
        return query(svcInfo, md -> {
            String schema = requireSchema(md, path.get(0));
            if (path.size() == 1) {
                return isSdk(svcInfo) ? document(schema) : logicalSchema(schema);
            }
            String[] row = requireTable(md, schema, path.get(1));
            if (isSdk(svcInfo)) {
                return record(row[0]);
            }
            RelationalRecord record = relationalRecord(svcInfo, logicalSchema(schema), row);
            if (options.isIncludeChildren()) {
                boolean unsupported = options instanceof RelationalOptions
                        && ((RelationalOptions) options).isIncludeUnsupportedTypes();
                record.getColumns().addAll(columns(md, schema, row[0], unsupported));
                if (record instanceof Table) {
                    addKeys(md, (Table) record, schema);
                }
            }
            return record;
        });
    }

    /** Runs work on the metadata of a fresh connection to the service info's database; SQL errors are unchecked. */
    public static <T> T query(ServiceInfo svcInfo, MetadataQuery<T> work) {
        try (Connection connection = openConnection(svcInfo.getConnectInfo())) {
            return work.run(connection.getMetaData());
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static boolean isSdk(ServiceInfo svcInfo) {
        return svcInfo.getConnectInfo() instanceof JdbcSDKConnectInfo;
    }

    /** '*' is a wildcard, all else literal; a pattern with '.' is matched against the qualified name. */
    private static boolean matches(CommonOptions options, String name, String qualifiedName) {
        XPathSearchQuery filter = options.getFilter();
        if (filter == null || filter.getName() == null) {
            return true;
        }
        List<String> literals = new ArrayList<>();
        for (String literal : filter.getName().split("\\*", -1)) {
            literals.add(Pattern.quote(literal));
        }
        boolean ignoreCase = options instanceof RelationalOptions
                && ((RelationalOptions) options).isCompareToIgnoreCase();
        Pattern pattern = Pattern.compile(String.join(".*", literals),
                ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        return pattern.matcher(filter.getName().contains(".") ? qualifiedName : name).matches();
    }

    private static List<String> schemas(DatabaseMetaData md) throws SQLException {
        List<String> schemas = new ArrayList<>();
        try (ResultSet rs = md.getSchemas()) {
            while (rs.next()) {
                schemas.add(rs.getString("TABLE_SCHEM"));
            }
        }
        Collections.sort(schemas);
        return schemas;
    }

    private static String requireSchema(DatabaseMetaData md, String schema) throws SQLException {
        if (!schemas(md).contains(schema)) {
            throw IllegalArgumentException.createUnexpectedArgumentValueException("uuid", "an existing schema", schema);
        }
        return schema;
    }

    /** The schema's tables and views as {name, type, remarks}. */
    private static List<String[]> tables(DatabaseMetaData md, String schema) throws SQLException {
        List<String[]> tables = new ArrayList<>();
        try (ResultSet rs = md.getTables(null, schema, "%", null)) {
            while (rs.next()) {
                String type = rs.getString("TABLE_TYPE");
                if (schema.equals(rs.getString("TABLE_SCHEM")) && (type.contains("VIEW") || type.contains("TABLE"))) {
                    tables.add(new String[] {rs.getString("TABLE_NAME"), type, rs.getString("REMARKS")});
                }
            }
        }
        return tables;
    }

    private static String[] requireTable(DatabaseMetaData md, String schema, String table) throws SQLException {
        for (String[] row : tables(md, schema)) {
            if (row[0].equals(table)) {
                return row;
            }
        }
        throw IllegalArgumentException.createUnexpectedArgumentValueException("uuid", "an existing table or view",
                schema + "." + table);
    }

    private static LogicalSchema logicalSchema(String schema) {
        LogicalSchema logicalSchema = new LogicalSchema();
        logicalSchema.setName(schema);
        logicalSchema.setPhysicalName(schema);
        return logicalSchema;
    }

    private static RelationalRecord relationalRecord(ServiceInfo svcInfo, LogicalSchema schema, String[] row) {
        RelationalRecord record = row[1].contains("VIEW") ? new View() : new Table();
        record.setName(row[0]);
        record.setPhysicalName(row[0]);
        record.setOwnerName(schema.getName());
        record.setLogicalSchema(schema);
        record.setConnection(svcInfo.getConnectInfo());
        record.setConnectionName(svcInfo.getResourceName());
        if (row[2] != null && !row[2].isEmpty()) {
            DescriptionUtils.INSTANCE.setDescription(record, row[2]);
        }
        return record;
    }

    /** The table's columns in order; those of a type the Oracle type system lacks only if asked for (untyped). */
    private static List<Column> columns(DatabaseMetaData md, String schema, String table, boolean unsupported)
            throws SQLException {
        List<Column> columns = new ArrayList<>();
        try (ResultSet rs = md.getColumns(null, schema, table, "%")) {
            while (rs.next()) {
                DataType type = dataType(rs.getInt("DATA_TYPE"));
                if (schema.equals(rs.getString("TABLE_SCHEM")) && table.equals(rs.getString("TABLE_NAME"))
                        && (type != null || unsupported)) {
                    Column column = new Column();
                    column.setName(rs.getString("COLUMN_NAME"));
                    column.setType(type);
                    column.setPrecision(rs.getLong("COLUMN_SIZE"));
                    column.setScale(rs.getInt("DECIMAL_DIGITS"));
                    column.setNullable(rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable);
                    columns.add(column);
                }
            }
        }
        return columns;
    }

    private static DataType dataType(int jdbcType) {
        switch (jdbcType) {
            case Types.CHAR: return OracleTypeSystem.charDT;
            case Types.NCHAR: return OracleTypeSystem.ncharDT;
            case Types.VARCHAR: return OracleTypeSystem.varchar2DT;
            case Types.NVARCHAR: return OracleTypeSystem.nvarchar2DT;
            case Types.LONGVARCHAR: case Types.LONGNVARCHAR: return OracleTypeSystem.longDT;
            case Types.CLOB: return OracleTypeSystem.clobDT;
            case Types.NCLOB: return OracleTypeSystem.nclobDT;
            case Types.BLOB: return OracleTypeSystem.blobDT;
            case Types.BINARY: case Types.VARBINARY: return OracleTypeSystem.rawDT;
            case Types.LONGVARBINARY: return OracleTypeSystem.longRawDT;
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.NUMERIC: case Types.DECIMAL: return OracleTypeSystem.numberpsDT;
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return OracleTypeSystem.numberDT;
            case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE: return OracleTypeSystem.dateDT;
            default: return null;
        }
    }

    private static Column column(List<Column> columns, String name) {
        for (Column column : columns) {
            if (column.getName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    /** Primary key, unique keys (unique indexes other than the primary key's) and foreign keys. */
    private static void addKeys(DatabaseMetaData md, Table table, String schema) throws SQLException {
        String name = table.getName();
        table.setPrimaryKey(primaryKey(md, schema, name, table.getColumns()));
        Map<String, TreeMap<Integer, Column>> indexes = new LinkedHashMap<>();
        try (ResultSet rs = md.getIndexInfo(null, schema, name, true, false)) {
            while (rs.next()) {
                if (rs.getString("INDEX_NAME") != null) {
                    Column column = column(table.getColumns(), rs.getString("COLUMN_NAME"));
                    indexes.computeIfAbsent(rs.getString("INDEX_NAME"), k -> new TreeMap<>())
                            .put((int) rs.getShort("ORDINAL_POSITION"), column);
                }
            }
        }
        for (Map.Entry<String, TreeMap<Integer, Column>> index : indexes.entrySet()) {
            List<Column> columns = new ArrayList<>(index.getValue().values());
            if (table.getPrimaryKey() == null || !columns.equals(table.getPrimaryKey().getColumns())) {
                UniqueKey key = new UniqueKey();
                key.setName(index.getKey());
                key.getColumns().addAll(columns);
                table.getUniqueKeys().add(key);
            }
        }
        Map<String, ForeignKey> foreignKeys = new LinkedHashMap<>();
        try (ResultSet rs = md.getImportedKeys(null, schema, name)) {
            while (rs.next()) {
                ForeignKey key = foreignKeys.get(rs.getString("FK_NAME"));
                if (key == null) {
                    key = new ForeignKey();
                    key.setName(rs.getString("FK_NAME"));
                    String pkSchema = rs.getString("PKTABLE_SCHEM");
                    String pkTable = rs.getString("PKTABLE_NAME");
                    key.setKey(schema.equals(pkSchema) && name.equals(pkTable) ? table.getPrimaryKey()
                            : primaryKey(md, pkSchema, pkTable, columns(md, pkSchema, pkTable, true)));
                    foreignKeys.put(key.getName(), key);
                }
                key.getColumns().add(column(table.getColumns(), rs.getString("FKCOLUMN_NAME")));
            }
        }
        table.getForeignKeys().addAll(foreignKeys.values());
    }

    private static PrimaryKey primaryKey(DatabaseMetaData md, String schema, String table, List<Column> columns)
            throws SQLException {
        PrimaryKey key = new PrimaryKey();
        TreeMap<Integer, Column> bySequence = new TreeMap<>();
        try (ResultSet rs = md.getPrimaryKeys(null, schema, table)) {
            while (rs.next()) {
                key.setName(rs.getString("PK_NAME"));
                bySequence.put((int) rs.getShort("KEY_SEQ"), column(columns, rs.getString("COLUMN_NAME")));
            }
        }
        key.getColumns().addAll(bySequence.values());
        return bySequence.isEmpty() ? null : key;
    }

    private static Document document(String name) {
        Document document = new Document();
        document.setName(name);
        return document;
    }

    private static Record record(String name) {
        Record record = new Record();
        record.setName(name);
        return record;
    }

    private static Attribute attribute(Column column) {
        Attribute attribute = new Attribute();
        attribute.setName(column.getName());
        attribute.setIsNumeric(NUMERIC.contains(column.getType()));
        attribute.setIsTextual(TEXTUAL.contains(column.getType()));
        return attribute;
    }
}
