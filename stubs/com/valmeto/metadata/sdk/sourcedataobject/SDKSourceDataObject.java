// Stand-in for the host platform's SDKSourceDataObject.
package com.valmeto.metadata.sdk.sourcedataobject;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

/** A source data object of an SDK adapter. */
public class SDKSourceDataObject extends DataSourceOperation {
}
