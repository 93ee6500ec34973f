// Stand-in for the host platform's relational DatasourceoperationIFactory.
package com.valmeto.metadata.relational.datasourceoperation;

/** Creates relational data source operations; {@link #I_INSTANCE} is the shared factory. */
public interface DatasourceoperationIFactory {
    DatasourceoperationIFactory I_INSTANCE = new DatasourceoperationIFactory() {
    };

    default ReadRelationalDataSourceOperation createReadRelationalDataSourceOperation() {
        return new ReadRelationalDataSourceOperation();
    }

    default WriteRelationalDataSourceOperation createWriteRelationalDataSourceOperation() {
        return new WriteRelationalDataSourceOperation();
    }
}
