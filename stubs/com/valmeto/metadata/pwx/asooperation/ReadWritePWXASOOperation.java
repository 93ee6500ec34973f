// Stand-in for the host platform's ReadWritePWXASOOperation.
package com.valmeto.metadata.pwx.asooperation;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

import java.util.ArrayList;
import java.util.List;

/** A PWX read/write operation with its fields. */
public class ReadWritePWXASOOperation extends DataSourceOperation {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(ReadWritePWXASOOperation.class.getCanonicalName());

    private final List<PWXASOOperationField> pwxASOOperationfields = new ArrayList<>();

    public List<PWXASOOperationField> getPwxASOOperationfields() {
        return pwxASOOperationfields;
    }
}
