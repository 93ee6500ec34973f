// Stand-in for the host platform's ServiceInfo.
package com.valmeto.metadata.services.ics.service;

import com.valmeto.metadata.common.connectinfo.ConnectInfo;

/** What a catalog call is about: the resource (connection) name and the connection to read. */
public interface ServiceInfo {
    String getResourceName();

    void setResourceName(String resourceName);

    ConnectInfo getConnectInfo();

    void setConnectInfo(ConnectInfo connectInfo);
}
