// Stand-in for the host platform's RelationalDSOAdapter.
package com.valmeto.adapters.sdoadapter.relational;

import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.core.evaluator.StandardNameUtils;
import com.valmeto.metadata.common.datasourceoperation.Capability;
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.common.typesystem.directmaps.util.impl.DirectMapUtilsImpl;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.metadata.relational.dsoconfig.RelationalDSORuntimeConfig;
import com.valmeto.metadata.seed.platform.Platform;

/** Builds relational data source operations over a record and their runtime configs. */
public class RelationalDSOAdapter {

    /** Fills dso: the record, one platform-typed feature and relational field per column, one read capability. */
    public void createReadRelationalDataSourceOperation(ReadRelationalDataSourceOperation dso, RelationalRecord rec,
            TypeSystem ts) {
        dso.getTableDefinitions().add(rec);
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
            dso.getRelationalFields().add(field);
        }
        DataAccessGroup group = new DataAccessGroup();
        group.setGroupType(type);
        ReadCapability capability = new ReadCapability();
        capability.getOutGroups().add(group);
        dso.getOwnedCapabilityTypes().add(type);
        dso.getOperations().add(capability);
    }

    /** Adds one runtime config for the connection and makes it every capability's default config. */
    public void createRuntimeConfig(ConnectInfo connectInfo, DataSourceOperation dso) {
        RelationalDSORuntimeConfig config = new RelationalDSORuntimeConfig();
        config.setConnectInfo(connectInfo);
        config.setConnectionName(connectInfo == null ? null : connectInfo.getName());
        dso.getDefaultConfigs().add(config);
        for (Capability capability : dso.getOperations()) {
            capability.setDefaultConfig(config);
        }
    }
}
