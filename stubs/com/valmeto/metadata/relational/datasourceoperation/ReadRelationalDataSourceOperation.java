// Stand-in for the host platform's ReadRelationalDataSourceOperation.
package com.valmeto.metadata.relational.datasourceoperation;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

/** A read operation over relational records. */
public class ReadRelationalDataSourceOperation extends DataSourceOperation {
}
