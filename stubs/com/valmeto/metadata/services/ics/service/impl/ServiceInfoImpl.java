// Stand-in for the host platform's ServiceInfoImpl.
package com.valmeto.metadata.services.ics.service.impl;

import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.services.ics.service.ServiceInfo;

/** A plain ServiceInfo. */
public class ServiceInfoImpl implements ServiceInfo {
    private String resourceName;
    private ConnectInfo connectInfo;

    @Override
    public String getResourceName() {
        return resourceName;
    }

    @Override
    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    @Override
    public ConnectInfo getConnectInfo() {
        return connectInfo;
    }

    @Override
    public void setConnectInfo(ConnectInfo connectInfo) {
        this.connectInfo = connectInfo;
    }
}
