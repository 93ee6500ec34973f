// Stand-in for the host platform's DatarecordIPackage.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.imf.icore.IClass;

/** The relational record package's IClasses; {@link #I_INSTANCE} is the shared package. */
public interface DatarecordIPackage {
    DatarecordIPackage I_INSTANCE = new DatarecordIPackage() {
    };

    default IClass getLogicalSchemaIClass() {
        return LogicalSchema.ICLASS;
    }
}
