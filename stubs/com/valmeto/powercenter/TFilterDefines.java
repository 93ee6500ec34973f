// Stand-in for the host platform's TFilterDefines.
package com.valmeto.powercenter;

/** Attribute ids of a filter widget. */
public enum TFilterDefines {
    FILTER_CONDITION(1);

    private final int ordinalValue;

    TFilterDefines(int ordinalValue) {
        this.ordinalValue = ordinalValue;
    }

    public int getOrdinalValue() {
        return ordinalValue;
    }
}
