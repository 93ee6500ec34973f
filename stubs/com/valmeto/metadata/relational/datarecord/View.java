// Stand-in for the host platform's View.
package com.valmeto.metadata.relational.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

/** A relational view record. */
public class View extends RelationalRecord {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(View.class.getCanonicalName());
}
