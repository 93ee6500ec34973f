// Stand-in for the host platform's RelationalRecord.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IProperty;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.core.NamedElement;

import java.util.ArrayList;
import java.util.List;

/** A table or view with its columns, its schema and the connection it comes from, by name and by reference. */
public class RelationalRecord extends NamedElement {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(RelationalRecord.class.getCanonicalName());

    /** The record's properties as runtime properties. */
    public interface Properties {
        IProperty NAME = ICLASS.getProperty("name");
        IProperty CONNECTION_NAME = ICLASS.getProperty("connectionName");
        IProperty CONNECTION = ICLASS.getProperty("connection");
    }

    private String physicalName;
    private String ownerName;
    private LogicalSchema logicalSchema;
    private String connectionName;
    private ConnectInfo connection;
    private String connectionType;
    private final List<Column> columns = new ArrayList<>();

    public String getPhysicalName() {
        return physicalName;
    }

    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public LogicalSchema getLogicalSchema() {
        return logicalSchema;
    }

    public void setLogicalSchema(LogicalSchema logicalSchema) {
        this.logicalSchema = logicalSchema;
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

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public List<Column> getColumns() {
        return columns;
    }
}
