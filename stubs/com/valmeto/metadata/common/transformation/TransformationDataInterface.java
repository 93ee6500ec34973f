// Stand-in for the host platform's TransformationDataInterface.
package com.valmeto.metadata.common.transformation;

import com.valmeto.metadata.common.datahandler.DataInterface;
import java.util.List;

/** An interface (group) of a transformation; txFields and dataElements are the same list. */
public class TransformationDataInterface extends DataInterface {
    private boolean output;

    public boolean isOutput() {
        return output;
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<TransformationField> getTxFields() {
        return (List) getDataElements();
    }
}
