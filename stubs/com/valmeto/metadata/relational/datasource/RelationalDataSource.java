// Stand-in for the host platform's RelationalDataSource.
package com.valmeto.metadata.relational.datasource;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.relational.connectivity.RelationalConnectivityType;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.dsoconfig.RelationalDSORuntimeConfig;

import java.util.ArrayList;
import java.util.List;

/** A relational data source with its default runtime configuration. */
public class RelationalDataSource {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(RelationalDataSource.class.getCanonicalName());

    private String name;
    private RelationalDSORuntimeConfig defaultDataConfig;
    private RelationalConnectivityType connectivityType;
    private final List<ReadRelationalDataSourceOperation> readOperations = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RelationalDSORuntimeConfig getDefaultDataConfig() {
        return defaultDataConfig;
    }

    public void setDefaultDataConfig(RelationalDSORuntimeConfig defaultDataConfig) {
        this.defaultDataConfig = defaultDataConfig;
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
}
