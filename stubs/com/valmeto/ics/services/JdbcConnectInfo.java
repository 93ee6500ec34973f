// Stand-in for the host platform's relational ConnectInfo (here a JDBC connection).
package com.valmeto.ics.services;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;

/** A relational connection that the catalog opens over JDBC; its IClass is registered as relational. */
public class JdbcConnectInfo extends ConnectInfo {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(JdbcConnectInfo.class.getCanonicalName());

    private String url;
    private String user;
    private String password;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
