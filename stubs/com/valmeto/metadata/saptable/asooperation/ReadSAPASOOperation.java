// Stand-in for the host platform's ReadSAPASOOperation.
package com.valmeto.metadata.saptable.asooperation;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;

import java.util.ArrayList;
import java.util.List;

/** A SAP table read operation with its fields. */
public class ReadSAPASOOperation extends DataSourceOperation {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(ReadSAPASOOperation.class.getCanonicalName());

    private final List<SAPASOOperationField> sapASOOperationFields = new ArrayList<>();

    public List<SAPASOOperationField> getSapASOOperationFields() {
        return sapASOOperationFields;
    }
}
