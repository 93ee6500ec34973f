// Stand-in for the host platform's DatasourceIFactory.
package com.valmeto.metadata.sdk.datasource;

/** Creates SDK data sources; {@link #I_INSTANCE} is the shared factory. */
public interface DatasourceIFactory {
    DatasourceIFactory I_INSTANCE = new DatasourceIFactory() {
    };

    default SDKDataSource createSDKDataSource() {
        return new SDKDataSource();
    }
}
