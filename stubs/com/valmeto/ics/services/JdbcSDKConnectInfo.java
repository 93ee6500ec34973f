// Stand-in for the host platform's SDK ConnectInfo (here a JDBC connection).
package com.valmeto.ics.services;

import com.valmeto.metadata.sdk.connectinfo.SDKConnectInfo;

/** An SDK connection that the catalog opens over JDBC and answers with documents, records and attributes. */
public class JdbcSDKConnectInfo extends SDKConnectInfo {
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
