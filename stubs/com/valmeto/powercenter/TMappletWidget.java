// Stand-in for the host platform's TMappletWidget.
package com.valmeto.powercenter;

/** A mapplet widget and the loader mapping that holds its contents. */
public class TMappletWidget extends TRepWidget {
    private int tableType;
    private TLoaderMapping mapping;

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public TLoaderMapping getMapping() {
        return mapping;
    }

    public void setMapping(TLoaderMapping mapping) {
        this.mapping = mapping;
    }
}
