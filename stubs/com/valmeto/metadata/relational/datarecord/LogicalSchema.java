// Stand-in for the host platform's LogicalSchema.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

/** A schema of a relational data source; it aggregates records. */
public class LogicalSchema {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(LogicalSchema.class.getCanonicalName());

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
