// Stand-in for the host platform's PMDataType.
package com.valmeto.powercenter;

/** Port data type of a table field. */
public enum PMDataType {
    SQL_NONE,
    SQL_BIGINT,
    SQL_BINARY,
    SQL_DATE,
    SQL_DECIMAL,
    SQL_DOUBLE,
    SQL_INTEGER,
    SQL_VARCHAR,
    SQL_LONGVARCHAR,
    SQL_BLOB,
    SQL_CLOB,
    SQL_TIMESTAMP,
    SQL_LONGVARBINARY,
    SQL_NCLOB,
    SQL_WLONGVARCHAR,
    SQL_NUMERIC
}
