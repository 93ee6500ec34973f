// Stand-in for the host platform's UUID.
package com.valmeto.metadata.services.ics.service;

/** Names a catalog element: its resource, its model class and its element path (see UUIDUtil). */
public class UUID {
    private final String resourceName;
    private final String className;
    private final String elementName;

    public UUID(String resourceName, String className, String elementName) {
        this.resourceName = resourceName;
        this.className = className;
        this.elementName = elementName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getElementName() {
        return elementName;
    }
}
