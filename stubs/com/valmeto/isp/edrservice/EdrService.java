// Stand-in for the host platform's EdrService.
package com.valmeto.isp.edrservice;

import com.valmeto.imf.semanticframework.metadata.utils.ObjectUtils;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.repository.models.permission.Permission;
import com.valmeto.repository.models.permission.PermissionList;
import com.valmeto.repository.models.permission.Recipient;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** In-memory connection directory: connections by id (their runtime identity) and by name, and granted permissions. */
public class EdrService {
    private final Map<String, ConnectInfo> byId = new HashMap<String, ConnectInfo>();
    private final Map<String, ConnectInfo> byName = new HashMap<String, ConnectInfo>();
    private final Map<String, EnumSet<Permission>> grants = new HashMap<String, EnumSet<Permission>>();

    /** Fixture hook: adds a connection to the directory. */
    public void addConnection(ConnectInfo connection) {
        byId.put(ObjectUtils.getIdentity(connection), connection);
        byName.put(connection.getName(), connection);
    }

    /** Fixture hook: grants a recipient a permission on the named connection. */
    public void grantPermission(Recipient recipient, String connectionName, Permission permission) {
        String key = recipient.getName() + '\n' + connectionName;
        if (!grants.containsKey(key)) {
            grants.put(key, EnumSet.noneOf(Permission.class));
        }
        grants.get(key).add(permission);
    }

    public ConnectInfo getConnection(String name) throws EdrServiceException {
        ConnectInfo connection = byName.get(name);
        if (connection == null) {
            throw new EdrServiceException(EdrMsg.CONNECTION_object_IS_NOT_FOUND, name);
        }
        return connection;
    }

    /** Throws for an unknown id whatever the flag says. */
    public ConnectInfo getConnectionByID(String id, boolean throwIfMissing) throws EdrServiceException {
        ConnectInfo connection = byId.get(id);
        if (connection == null) {
            throw new EdrServiceException(EdrMsg.CONNECTION_object_IS_NOT_FOUND, id);
        }
        return connection;
    }

    public PermissionList fetchPermissionForRecipient(Recipient recipient, String connectionName) throws EdrServiceException {
        getConnection(connectionName);
        PermissionList list = new PermissionList();
        EnumSet<Permission> granted = grants.get(recipient.getName() + '\n' + connectionName);
        if (granted != null) {
            list.getPermissions().addAll(granted);
        }
        return list;
    }
}
