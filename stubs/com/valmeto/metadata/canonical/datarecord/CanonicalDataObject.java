// Stand-in for the host platform's CanonicalDataObject.
package com.valmeto.metadata.canonical.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.core.NamedElement;

/** A canonical data object; its type is on its data object element. */
public class CanonicalDataObject extends NamedElement {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(CanonicalDataObject.class.getCanonicalName());

    private DataObjectElement dataObject;

    public DataObjectElement getDataObject() {
        return dataObject;
    }

    public void setDataObject(DataObjectElement dataObject) {
        this.dataObject = dataObject;
    }
}
