// Stand-in for the host platform's RelationalConnectivityType.
package com.valmeto.metadata.relational.connectivity;

import com.valmeto.metadata.common.typesystem.TypeSystem;

/** A kind of relational connection: its connection type name and the type system of its columns. */
public class RelationalConnectivityType {
    private TypeSystem typeSystem;
    private String connectionType;

    public TypeSystem getTypeSystem() {
        return typeSystem;
    }

    public void setTypeSystem(TypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }
}
