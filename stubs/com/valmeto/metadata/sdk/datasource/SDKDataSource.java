// Stand-in for the host platform's SDKDataSource.
package com.valmeto.metadata.sdk.datasource;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.sdk.sourcedataobject.SDKDBType;
import com.valmeto.metadata.sdk.sourcedataobject.SDKSourceDataObject;
import com.valmeto.metadata.sdk.txhandlerconfig.source.SDKReaderConfig;

import java.util.ArrayList;
import java.util.List;

/** An SDK data source: its source system type, default reader config and source data objects. */
public class SDKDataSource extends DataSource {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(SDKDataSource.class.getCanonicalName());

    private String createdBy;
    private SDKReaderConfig defaultReaderConfig;
    private SDKDBType sourceSystemType;
    private final List<SDKSourceDataObject> sourceDataObjects = new ArrayList<>();

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public SDKReaderConfig getDefaultReaderConfig() {
        return defaultReaderConfig;
    }

    public void setDefaultReaderConfig(SDKReaderConfig defaultReaderConfig) {
        this.defaultReaderConfig = defaultReaderConfig;
    }

    public void setSourceSystemType(SDKDBType sourceSystemType) {
        this.sourceSystemType = sourceSystemType;
    }

    public List<SDKSourceDataObject> getSourceDataObjects() {
        return sourceDataObjects;
    }
}
