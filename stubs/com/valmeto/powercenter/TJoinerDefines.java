// Stand-in for the host platform's TJoinerDefines.
package com.valmeto.powercenter;

/** Attribute ids of a joiner widget. */
public enum TJoinerDefines {
    JOIN_CONDITION(1);

    private final int ordinalValue;

    TJoinerDefines(int ordinalValue) {
        this.ordinalValue = ordinalValue;
    }

    public int getOrdinalValue() {
        return ordinalValue;
    }
}
