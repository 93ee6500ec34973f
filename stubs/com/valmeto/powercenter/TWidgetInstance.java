// Stand-in for the host platform's TWidgetInstance.
package com.valmeto.powercenter;

import java.util.ArrayList;
import java.util.List;

/** An instance of a widget in a mapping, with its port links. */
public class TWidgetInstance {
    private String name;
    private int status;
    private TRepTable widget;
    private TLoaderMapping mapping;
    private TRepObjectAttr attrRoot;
    private final List<TWidgetDependency> dependencyList = new ArrayList<TWidgetDependency>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TRepTable getWidget() {
        return widget;
    }

    public void setWidget(TRepTable widget) {
        this.widget = widget;
    }

    public void setMapping(TLoaderMapping mapping) {
        this.mapping = mapping;
    }

    public TRepObjectAttr getAttrRoot() {
        return attrRoot;
    }

    public void setAttrRoot(TRepObjectAttr attrRoot) {
        this.attrRoot = attrRoot;
    }

    public List<TWidgetDependency> getDependencyList() {
        return dependencyList;
    }

    public boolean hasDependencyList() {
        return !dependencyList.isEmpty();
    }
}
