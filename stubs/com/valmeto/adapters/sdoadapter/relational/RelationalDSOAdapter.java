// Stand-in for the host platform's RelationalDSOAdapter.
package com.valmeto.adapters.sdoadapter.relational;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.utils.ObjectCloner;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.core.evaluator.StandardNameUtils;
import com.valmeto.metadata.common.datasourceoperation.Capability;
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.WriteCapability;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.common.typesystem.directmaps.util.impl.DirectMapUtilsImpl;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.metadata.relational.datasourceoperation.WriteRelationalDataSourceOperation;
import com.valmeto.metadata.relational.dsoconfig.RelationalDSORuntimeConfig;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.metadata.seed.relational.RelationalConnectivity;

import java.util.List;

/** Builds relational data sources, native records and their read and write operations and runtime configs. */
public class RelationalDSOAdapter {

    public static boolean isTable(Object o) {
        return o instanceof Table;
    }

    /** A new relational data source named dsName over the connection connName of the connect info class connTypeQName. */
    public RelationalDataSource translateMetadataObject(String dsName, String connName, String connTypeQName,
            String createdBy) {
        RelationalDataSource ds = (RelationalDataSource) RelationalDataSource.ICLASS.create();
        ds.setName(dsName);
        RelationalDSORuntimeConfig config = new RelationalDSORuntimeConfig();
        config.setConnectionName(connName);
        ds.setDefaultDataConfig(config);
        ds.setConnectivityType(
                RelationalConnectivity.getConnectivityTypeUtils().lookupConnectivityTypeByConnectionType(connTypeQName));
        return ds;
    }

    /** A deep copy of rec (keys over the copy's own columns) that refers to the connection ci. */
    public RelationalRecord copyRecordToNMO(RelationalRecord rec, TypeSystem ts, ConnectInfo ci) {
        RelationalRecord copy = (RelationalRecord) new ObjectCloner().clone(rec);
        copy.setConnection(ci);
        copy.setConnectionName(ci.getName());
        return copy;
    }

    /** Fills dso: the record, one platform-typed feature and relational field per column, one read capability. */
    public void createReadRelationalDataSourceOperation(ReadRelationalDataSourceOperation dso, RelationalRecord rec,
            TypeSystem ts) {
        dso.getTableDefinitions().add(rec);
        DataAccessGroup group = fill(dso, dso.getRelationalFields(), rec, ts);
        ReadCapability capability = new ReadCapability();
        capability.getOutGroups().add(group);
        dso.getOperations().add(capability);
    }

    /** Fills dso as the read variant does, with one write capability. */
    public void createWriteRelationalDataSourceOperation(WriteRelationalDataSourceOperation dso, RelationalRecord rec,
            TypeSystem ts) {
        DataAccessGroup group = fill(dso, dso.getRelationalFields(), rec, ts);
        WriteCapability capability = new WriteCapability();
        capability.getInGroups().add(group);
        dso.getOperations().add(capability);
    }

    /** A read operation named name over rec, added to relDs's read operations. */
    public ReadRelationalDataSourceOperation createReadRelationalDataSourceOperation(RelationalDataSource relDs,
            String name, RelationalRecord rec, TypeSystem ts) {
        ReadRelationalDataSourceOperation dso =
                DatasourceoperationIFactory.I_INSTANCE.createReadRelationalDataSourceOperation();
        createReadRelationalDataSourceOperation(dso, rec, ts);
        dso.setName(name);
        relDs.getReadOperations().add(dso);
        IMFRuntime.getInstance().getIObjectInfo(dso).setAggregator(relDs);
        return dso;
    }

    /** A write operation named name over rec, added to relDs's write operations. */
    public WriteRelationalDataSourceOperation createWriteRelationalDataSourceOperation(RelationalDataSource relDs,
            String name, RelationalRecord rec, TypeSystem ts) {
        WriteRelationalDataSourceOperation dso =
                DatasourceoperationIFactory.I_INSTANCE.createWriteRelationalDataSourceOperation();
        createWriteRelationalDataSourceOperation(dso, rec, ts);
        dso.setName(name);
        relDs.getWriteOperations().add(dso);
        IMFRuntime.getInstance().getIObjectInfo(dso).setAggregator(relDs);
        return dso;
    }

    /** Adds one runtime config for the connection and makes it every capability's default config. */
    public void createRuntimeConfig(ConnectInfo connectInfo, DataSourceOperation dso) {
        addRuntimeConfig(connectInfo == null ? null : connectInfo.getName(), connectInfo, dso);
    }

    /** Adds one runtime config for the connection named connectionName and makes it every capability's default. */
    public void createRuntimeConfig(String connectionName, DataSourceOperation dso) {
        addRuntimeConfig(connectionName, null, dso);
    }

    /** A new schema of ds, aggregated under it. */
    public LogicalSchema aggregateLogicalSchema(RelationalDataSource ds, String name, String physicalName) {
        LogicalSchema schema = (LogicalSchema) LogicalSchema.ICLASS.create();
        schema.setName(name);
        schema.setPhysicalName(physicalName);
        ds.getSchemas().add(schema);
        IMFRuntime.getInstance().getIObjectInfo(schema).setAggregator(ds);
        return schema;
    }

    /** Makes schema the aggregator of rec. */
    public void aggregateRelationalRecord(LogicalSchema schema, RelationalRecord rec) {
        IMFRuntime.getInstance().getIObjectInfo(rec).setAggregator(schema);
    }

    /** One feature and field per column; returns the group over the type, which is also an owned type of dso. */
    private static DataAccessGroup fill(DataSourceOperation dso, List<RelationalField> fields, RelationalRecord rec,
            TypeSystem ts) {
        ComplexType type = new ComplexType();
        for (Column column : rec.getColumns()) {
            StringBuilder name = new StringBuilder();
            StandardNameUtils.sanitizeName(StructuralFeature.ICLASS.getProperty("name"), column.getName(), name);
            StructuralFeature feature = new StructuralFeature();
            feature.setName(name.toString());
            feature.setType(DirectMapUtilsImpl.INSTANCE.findBestDataType(ts, (DataType) column.getType(),
                    Platform.typesystem));
            feature.setPrecision((int) column.getPrecision());
            feature.setScale(column.getScale());
            type.getFeatures().add(feature);
            RelationalField field = new RelationalField();
            field.setName(feature.getName());
            field.setColumn(column);
            field.setFeature(feature);
            fields.add(field);
        }
        DataAccessGroup group = new DataAccessGroup();
        group.setGroupType(type);
        dso.getOwnedCapabilityTypes().add(type);
        return group;
    }

    private static void addRuntimeConfig(String connectionName, ConnectInfo connectInfo, DataSourceOperation dso) {
        RelationalDSORuntimeConfig config = new RelationalDSORuntimeConfig();
        config.setConnectInfo(connectInfo);
        config.setConnectionName(connectionName);
        dso.getDefaultConfigs().add(config);
        for (Capability capability : dso.getOperations()) {
            capability.setDefaultConfig(config);
        }
    }
}
