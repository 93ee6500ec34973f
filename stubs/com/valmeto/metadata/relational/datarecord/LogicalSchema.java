// Stand-in for the host platform's LogicalSchema.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

/** A database schema, by logical and physical name. */
public class LogicalSchema {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(LogicalSchema.class.getCanonicalName());

    private String name;
    private String physicalName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public void setPhysicalName(String physicalName) {
        this.physicalName = physicalName;
    }
}
