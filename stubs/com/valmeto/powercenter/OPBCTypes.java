// Stand-in for the host platform's OPBCTypes.
package com.valmeto.powercenter;

/** C data type of a field or macro result. */
public enum OPBCTypes {
    CTYPE_BIGINT,
    CTYPE_RAW,
    CTYPE_TIME,
    CTYPE_DECIMAL38,
    CTYPE_DOUBLE,
    CTYPE_LONG,
    CTYPE_CHAR,
    CTYPE_CONSTANT_NULL
}
