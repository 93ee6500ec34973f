// Stand-in for the host platform's PermissionList.
package com.valmeto.repository.models.permission;

import java.util.ArrayList;
import java.util.List;

/** The permissions a recipient holds on an object. */
public class PermissionList {
    private final List<Permission> permissions = new ArrayList<Permission>();

    public List<Permission> getPermissions() {
        return permissions;
    }
}
