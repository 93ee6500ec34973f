// Stand-in for the host platform's RelationalConnectivityType.
package com.valmeto.metadata.relational.connectivity;

import com.valmeto.metadata.common.typesystem.TypeSystem;

/** The kind of connection a relational data source uses, with its type system. */
public class RelationalConnectivityType {
    private TypeSystem typeSystem;

    public TypeSystem getTypeSystem() {
        return typeSystem;
    }

    public void setTypeSystem(TypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }
}
