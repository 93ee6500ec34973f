// Stand-in for the host platform's RelationalRecord.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IProperty;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;

import java.util.ArrayList;
import java.util.List;

/** A table or view with the connection it comes from, by name and by reference. */
public class RelationalRecord {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(RelationalRecord.class.getCanonicalName());

    /** The record's properties as runtime properties. */
    public interface Properties {
        IProperty NAME = ICLASS.getProperty("name");
        IProperty CONNECTION_NAME = ICLASS.getProperty("connectionName");
        IProperty CONNECTION = ICLASS.getProperty("connection");
    }

    private String name;
    private String connectionName;
    private ConnectInfo connection;
    private final List<Column> columns = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public ConnectInfo getConnection() {
        return connection;
    }

    public void setConnection(ConnectInfo connection) {
        this.connection = connection;
    }

    public List<Column> getColumns() {
        return columns;
    }
}
