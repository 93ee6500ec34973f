// Stand-in for the host platform's DatasourceIPackage.
package com.valmeto.metadata.sdk.datasource;

import com.valmeto.imf.icore.IClass;

/** The SDK data source package's IClasses; {@link #I_INSTANCE} is the shared package. */
public interface DatasourceIPackage {
    DatasourceIPackage I_INSTANCE = new DatasourceIPackage() {
    };

    default IClass getSDKDataSourceIClass() {
        return SDKDataSource.ICLASS;
    }
}
