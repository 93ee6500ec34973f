// Stand-in for the host platform's MappletInputInterface.
package com.valmeto.metadata.common.mapping.mapplet;

import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import java.util.List;

/** A group of a mapplet's input transformation; inputFields and txFields are the same list. */
public class MappletInputInterface extends TransformationDataInterface {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<MappletInputField> getInputFields() {
        return (List) getTxFields();
    }
}
