// Stand-in for the host platform's CommonOptionsImpl.
package com.valmeto.metadata.services.ics.service.impl;

import com.valmeto.metadata.services.ics.service.CommonOptions;
import com.valmeto.metadata.services.ics.service.ObjectAttributes;
import com.valmeto.metadata.services.ics.service.XPathSearchQuery;

/** Plain CommonOptions: no filter and no children until set. */
public class CommonOptionsImpl implements CommonOptions {
    private ObjectAttributes includeObjectAttributes;
    private XPathSearchQuery filter;
    private boolean includeChildren;

    @Override
    public void setIncludeObjectAttributes(ObjectAttributes includeObjectAttributes) {
        this.includeObjectAttributes = includeObjectAttributes;
    }

    @Override
    public XPathSearchQuery getFilter() {
        return filter;
    }

    @Override
    public void setFilter(XPathSearchQuery filter) {
        this.filter = filter;
    }

    @Override
    public boolean isIncludeChildren() {
        return includeChildren;
    }

    @Override
    public void setIncludeChildren(boolean includeChildren) {
        this.includeChildren = includeChildren;
    }
}
