// Stand-in for the host platform's RelationalConnectivity.
package com.valmeto.metadata.seed.relational;

import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.metadata.relational.connectivity.RelationalConnectivityType;
import com.valmeto.metadata.relational.utils.ConnectivityTypeUtilsImpl;

/** The relational connectivity seeds: a static singleton per connectivity type, compared by identity. */
public final class RelationalConnectivity {
    /** The JDBC connectivity type; its columns are typed with the Oracle type system. */
    public static final RelationalConnectivityType jdbcConnectivityType = connectivityType("JDBC");

    private RelationalConnectivity() {
    }

    public static ConnectivityTypeUtilsImpl getConnectivityTypeUtils() {
        return ConnectivityTypeUtilsImpl.I_INSTANCE;
    }

    private static RelationalConnectivityType connectivityType(String connectionType) {
        RelationalConnectivityType type = new RelationalConnectivityType();
        type.setConnectionType(connectionType);
        type.setTypeSystem(OracleTypeSystem.typesystem);
        return type;
    }
}
