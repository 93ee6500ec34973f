// Stand-in for the host platform's TRepTable.
package com.valmeto.powercenter;

/** Base of the repository table objects: sources and widgets. */
public class TRepTable {
    private String name;
    private String businessName;
    private String tableName;
    private int status;
    private int isVisible;
    private TRepObjectType widgetType;
    private TRepObjectAttr attrRoot;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public TRepObjectType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(TRepObjectType widgetType) {
        this.widgetType = widgetType;
    }

    public TRepObjectAttr getAttrRoot() {
        return attrRoot;
    }

    public void setAttrRoot(TRepObjectAttr attrRoot) {
        this.attrRoot = attrRoot;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
