// Stand-in for the host platform's SDKSourceDataObject.
package com.valmeto.metadata.sdk.sourcedataobject;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

/** A source data object of an SDK adapter. */
public class SDKSourceDataObject extends DataSourceOperation {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(SDKSourceDataObject.class.getCanonicalName());

}
