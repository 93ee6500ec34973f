// Stand-in for the host platform's SDKReaderConfig.
package com.valmeto.metadata.sdk.txhandlerconfig.source;

import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.dsoconfig.DSORuntimeConfig;

/** Runtime configuration of an SDK reader: its reader type and the connection, by name and by reference. */
public class SDKReaderConfig extends DSORuntimeConfig {
    private NamedElement readerType;
    private String connectionName;
    private ConnectInfo connectInfo;

    public void setReaderType(NamedElement readerType) {
        this.readerType = readerType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public void setConnectInfo(ConnectInfo connectInfo) {
        this.connectInfo = connectInfo;
    }
}
