// Stand-in for the host platform's Permission.
package com.valmeto.repository.models.permission;

/** A permission on a repository object. */
public enum Permission {
    READ, WRITE
}
