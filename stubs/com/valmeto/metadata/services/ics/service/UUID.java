// Stand-in for the host platform's UUID.
package com.valmeto.metadata.services.ics.service;

/** Names a catalog element by its element path (see UUIDUtil). */
public class UUID {
    private final String elementName;

    public UUID(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }
}
