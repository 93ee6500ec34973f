// Stand-in for the host platform's PMDBNativeType.
package com.valmeto.powercenter;

/** Native database type of a source field. */
public enum PMDBNativeType {
    OPB_NONE,
    OPB_ORA_BLOB,
    OPB_ORA_CHAR,
    OPB_ORA_CLOB,
    OPB_ORA_DATE,
    OPB_ORA_LONG,
    OPB_ORA_LONGRAW,
    OPB_ORA_NCHAR,
    OPB_ORA_NCLOB,
    OPB_ORA_NUMBER,
    OPB_ORA_NUMBERPS,
    OPB_ORA_NVARCHAR2,
    OPB_ORA_RAW,
    OPB_ORA_VARCHAR,
    OPB_ORA_VARCHAR2
}
