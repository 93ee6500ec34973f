// Stand-in for the host platform's DatasourceoperationIFactory.
package com.valmeto.metadata.common.sourcespec.datasourceoperation;

/** Creates DSO source specs; {@link #I_INSTANCE} is the shared factory. */
public interface DatasourceoperationIFactory {
    DatasourceoperationIFactory I_INSTANCE = new DatasourceoperationIFactory() {
    };

    default DSOSourceSpec createDSOSourceSpec() {
        return new DSOSourceSpec();
    }
}
