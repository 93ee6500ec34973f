// Stand-in for the host platform's CommonOptions.
package com.valmeto.metadata.services.ics.service;

/** Options of a catalog call: attributes to include, a name filter and whether to include children. */
public interface CommonOptions {
    void setIncludeObjectAttributes(ObjectAttributes includeObjectAttributes);

    XPathSearchQuery getFilter();

    void setFilter(XPathSearchQuery filter);

    boolean isIncludeChildren();

    void setIncludeChildren(boolean includeChildren);
}
