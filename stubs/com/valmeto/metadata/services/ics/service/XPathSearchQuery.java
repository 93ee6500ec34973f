// Stand-in for the host platform's XPathSearchQuery.
package com.valmeto.metadata.services.ics.service;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

/** A name filter: a pattern where '*' is a wildcard; with a '.' it is matched against "schema.name". */
public class XPathSearchQuery {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(XPathSearchQuery.class.getCanonicalName());

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
