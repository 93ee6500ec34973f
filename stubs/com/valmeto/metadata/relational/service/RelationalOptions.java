// Stand-in for the host platform's RelationalOptions.
package com.valmeto.metadata.relational.service;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.services.ics.service.impl.CommonOptionsImpl;

/** Catalog options for relational sources: case-insensitive name filters and columns of unsupported types. */
public class RelationalOptions extends CommonOptionsImpl {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(RelationalOptions.class.getCanonicalName());

    private boolean compareToIgnoreCase;
    private boolean includeUnsupportedTypes;

    public boolean isCompareToIgnoreCase() {
        return compareToIgnoreCase;
    }

    public void setCompareToIgnoreCase(boolean compareToIgnoreCase) {
        this.compareToIgnoreCase = compareToIgnoreCase;
    }

    public boolean isIncludeUnsupportedTypes() {
        return includeUnsupportedTypes;
    }

    public void setIncludeUnsupportedTypes(boolean includeUnsupportedTypes) {
        this.includeUnsupportedTypes = includeUnsupportedTypes;
    }
}
