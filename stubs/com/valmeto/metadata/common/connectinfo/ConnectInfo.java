// Stand-in for the host platform's ConnectInfo.
package com.valmeto.metadata.common.connectinfo;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

/** A named connection held in the connection directory. */
public class ConnectInfo {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(ConnectInfo.class.getCanonicalName());

    private String name;
    private String connectionType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }
}
