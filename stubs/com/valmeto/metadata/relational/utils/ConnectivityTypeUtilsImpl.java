// Stand-in for the host platform's ConnectivityTypeUtilsImpl.
package com.valmeto.metadata.relational.utils;

import com.valmeto.ics.services.JdbcConnectInfo;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.relational.connectivity.RelationalConnectivityType;
import com.valmeto.metadata.seed.relational.RelationalConnectivity;

import java.util.HashMap;
import java.util.Map;

/** Finds relational connectivity types by connection type or by the connect info's IClass name. */
public final class ConnectivityTypeUtilsImpl {
    public static final ConnectivityTypeUtilsImpl I_INSTANCE = new ConnectivityTypeUtilsImpl();

    private final Map<String, RelationalConnectivityType> types = new HashMap<>();

    private ConnectivityTypeUtilsImpl() {
        RelationalConnectivityType jdbc = RelationalConnectivity.jdbcConnectivityType;
        types.put(jdbc.getConnectionType(), jdbc);
        types.put(JdbcConnectInfo.ICLASS.getQualifiedName(), jdbc);
    }

    /** Whether the connect info class named qn is a relational one. */
    public boolean isRelational(String qn) {
        return types.containsKey(qn);
    }

    /** The connect info the catalog is to be given for ci: ci itself, so its URL and type are kept. */
    public ConnectInfo transformForMetadata(ConnectInfo ci) {
        return ci;
    }

    /** The connectivity type of a connection type or of a connect info IClass name; null if unknown. */
    public RelationalConnectivityType lookupConnectivityTypeByConnectionType(String s) {
        return types.get(s);
    }
}
