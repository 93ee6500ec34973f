// Stand-in for the host platform's RelationalDataSource.
package com.valmeto.metadata.relational.datasource;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.relational.connectivity.RelationalConnectivityType;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.WriteRelationalDataSourceOperation;
import com.valmeto.metadata.relational.dsoconfig.RelationalDSORuntimeConfig;

import java.util.ArrayList;
import java.util.List;

/** A relational data source: its default runtime configuration, connectivity type and schemas. */
public class RelationalDataSource extends DataSource {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(RelationalDataSource.class.getCanonicalName());

    private RelationalDSORuntimeConfig defaultDataConfig;
    private RelationalConnectivityType connectivityType;
    private final List<ReadRelationalDataSourceOperation> readOperations = new ArrayList<>();
    private final List<WriteRelationalDataSourceOperation> writeOperations = new ArrayList<>();
    private final List<LogicalSchema> schemas = new ArrayList<>();

    public RelationalDSORuntimeConfig getDefaultDataConfig() {
        return defaultDataConfig;
    }

    public void setDefaultDataConfig(RelationalDSORuntimeConfig defaultDataConfig) {
        this.defaultDataConfig = defaultDataConfig;
        if (defaultDataConfig != null) {
            IMFRuntime.getInstance().getIObjectInfo(defaultDataConfig).setContainer(this);
        }
    }

    public RelationalConnectivityType getConnectivityType() {
        return connectivityType;
    }

    public void setConnectivityType(RelationalConnectivityType connectivityType) {
        this.connectivityType = connectivityType;
    }

    public List<ReadRelationalDataSourceOperation> getReadOperations() {
        return readOperations;
    }

    public List<WriteRelationalDataSourceOperation> getWriteOperations() {
        return writeOperations;
    }

    public List<LogicalSchema> getSchemas() {
        return schemas;
    }
}
