// Stand-in for the host platform's TDSQDefines.
package com.valmeto.powercenter;

/** Attribute ids of a source qualifier widget. */
public enum TDSQDefines {
    SQL_STATEMENT(1),
    SELECT_DISTINCT(2),
    USER_DEFINED_JOIN(3),
    PRE_SQL(4),
    POST_SQL(5);

    private final int ordinalValue;

    TDSQDefines(int ordinalValue) {
        this.ordinalValue = ordinalValue;
    }

    public int getOrdinalValue() {
        return ordinalValue;
    }
}
