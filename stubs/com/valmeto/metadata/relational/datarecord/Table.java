// Stand-in for the host platform's Table.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

/** A relational table record. */
public class Table extends RelationalRecord {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(Table.class.getCanonicalName());
}
