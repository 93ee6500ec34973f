// Stand-in for the host platform's TRepObjectType.
package com.valmeto.powercenter;

/** Object type of a widget or attribute: the type and its display name. */
public class TRepObjectType {
    private PMObjectType objectType;
    private String objectTypeName;

    public PMObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(PMObjectType objectType) {
        this.objectType = objectType;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }
}
