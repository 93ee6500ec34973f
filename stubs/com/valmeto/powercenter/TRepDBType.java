// Stand-in for the host platform's TRepDBType.
package com.valmeto.powercenter;

/** Database type of a DBD. */
public enum TRepDBType {
    DBTYP_ORACLE
}
