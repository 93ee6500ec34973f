// Stand-in for the host platform's TLoaderMapping.
package com.valmeto.powercenter;

import java.util.ArrayList;
import java.util.List;

/** A mapping: the widgets and widget instances of a mapplet. */
public class TLoaderMapping {
    private String name;
    private int status;
    private TMappletWidget mappletWidget;
    private TRepWidget refWidget;
    private final List<TRepTable> widgetList = new ArrayList<TRepTable>();
    private final List<TWidgetInstance> instanceList = new ArrayList<TWidgetInstance>();

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMappletWidget(TMappletWidget mappletWidget) {
        this.mappletWidget = mappletWidget;
    }

    public void setRefWidget(TRepWidget refWidget) {
        this.refWidget = refWidget;
    }

    public List<TRepTable> getWidgetList() {
        return widgetList;
    }

    public List<TWidgetInstance> getInstanceList() {
        return instanceList;
    }
}
