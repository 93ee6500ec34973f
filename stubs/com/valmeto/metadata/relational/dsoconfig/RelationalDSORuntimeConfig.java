// Stand-in for the host platform's RelationalDSORuntimeConfig.
package com.valmeto.metadata.relational.dsoconfig;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.annotation.NameReference;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.dsoconfig.DSORuntimeConfig;

/** Runtime configuration of a relational data source: the connection to use, by name and by reference. */
public class RelationalDSORuntimeConfig extends DSORuntimeConfig {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(RelationalDSORuntimeConfig.class.getCanonicalName());

    static {
        // The connection name is a name reference that the EDR strategy resolves into connectInfo.
        ICLASS.getProperty("connectionName").getDeclaredAnnotations().add(new NameReference() {
            public String getType() {
                return "EDR";
            }

            public String getReceivingPropertyName() {
                return "connectInfo";
            }
        });
    }

    private String connectionName;
    private ConnectInfo connectInfo;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    public void setConnectInfo(ConnectInfo connectInfo) {
        this.connectInfo = connectInfo;
    }
}
