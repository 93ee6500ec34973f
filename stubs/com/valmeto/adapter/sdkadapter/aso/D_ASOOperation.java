// Stand-in for the host platform's D_ASOOperation.
package com.valmeto.adapter.sdkadapter.aso;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

/** An operation of an adapter object. */
public class D_ASOOperation extends DataSourceOperation {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(D_ASOOperation.class.getCanonicalName());

    private D_ASO baseASO;

    public D_ASO getBaseASO() {
        return baseASO;
    }

    public void setBaseASO(D_ASO baseASO) {
        this.baseASO = baseASO;
    }
}
