// Stand-in for the host platform's TDataSrcQualInstance.
package com.valmeto.powercenter;

import java.util.ArrayList;
import java.util.List;

/** A source qualifier instance and the source instances it reads. */
public class TDataSrcQualInstance extends TWidgetInstance {
    private final List<TWidgetInstance> sources = new ArrayList<TWidgetInstance>();

    public List<TWidgetInstance> getSources() {
        return sources;
    }
}
