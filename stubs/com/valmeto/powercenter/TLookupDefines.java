// Stand-in for the host platform's TLookupDefines.
package com.valmeto.powercenter;

/** Attribute ids of a lookup widget. */
public enum TLookupDefines {
    SQL_OVERRIDE(1),
    TABLE_NAME(2),
    LOOKUP_CONDITION(3),
    CONNECTION_NAME(4);

    private final int ordinalValue;

    TLookupDefines(int ordinalValue) {
        this.ordinalValue = ordinalValue;
    }

    public int getOrdinalValue() {
        return ordinalValue;
    }
}
