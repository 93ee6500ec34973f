// Stand-in for the host platform's TRepSource.
package com.valmeto.powercenter;

/** A source definition whose fields form a chain starting at the first field. */
public class TRepSource extends TRepTable {
    private int tableType;
    private TRepDBD dbd;
    private TSourceField firstField;

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public TRepDBD getDbd() {
        return dbd;
    }

    public void setDbd(TRepDBD dbd) {
        this.dbd = dbd;
    }

    public TSourceField getFirstField() {
        return firstField;
    }

    public void setFirstField(TSourceField firstField) {
        this.firstField = firstField;
    }
}
