// Stand-in for the host platform's MappletOutputInterface.
package com.valmeto.metadata.common.mapping.mapplet;

import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import java.util.List;

/** A group of a mapplet's output transformation; outputFields and txFields are the same list. */
public class MappletOutputInterface extends TransformationDataInterface {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<MappletOutputField> getOutputFields() {
        return (List) getTxFields();
    }
}
