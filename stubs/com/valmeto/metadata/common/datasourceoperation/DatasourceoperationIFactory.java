// Stand-in for the host platform's DatasourceoperationIFactory.
package com.valmeto.metadata.common.datasourceoperation;

/** Creates read capabilities and data access groups; {@link #I_INSTANCE} is the shared factory. */
public interface DatasourceoperationIFactory {
    DatasourceoperationIFactory I_INSTANCE = new DatasourceoperationIFactory() {
    };

    default ReadCapability createReadCapability() {
        return new ReadCapability();
    }

    default DataAccessGroup createDataAccessGroup() {
        return new DataAccessGroup();
    }
}
