// Stand-in for the host platform's DatasourceIPackage.
package com.valmeto.metadata.relational.datasource;

import com.valmeto.imf.icore.IClass;

/** The relational data source package's IClasses; {@link #I_INSTANCE} is the shared package. */
public interface DatasourceIPackage {
    DatasourceIPackage I_INSTANCE = new DatasourceIPackage() {
    };

    default IClass getRelationalDataSourceIClass() {
        return RelationalDataSource.ICLASS;
    }
}
