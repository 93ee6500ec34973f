// Stand-in for the host platform's SDKSourceDataObject.
package com.valmeto.metadata.sdk.sourcedataobject;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

import java.util.ArrayList;
import java.util.List;

/** A source data object of an SDK adapter: its database type, whether it is a source, and its records. */
public class SDKSourceDataObject extends DataSourceOperation {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(SDKSourceDataObject.class.getCanonicalName());

    private SDKDBType dbType;
    private boolean source;
    private final List<SDKRecord> records = new ArrayList<>();

    public SDKDBType getDbType() {
        return dbType;
    }

    public void setDbType(SDKDBType dbType) {
        this.dbType = dbType;
    }

    public void setSource(boolean source) {
        this.source = source;
    }

    public List<SDKRecord> getRecords() {
        return records;
    }
}
