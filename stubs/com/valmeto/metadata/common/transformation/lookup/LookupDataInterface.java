// Stand-in for the host platform's LookupDataInterface.
package com.valmeto.metadata.common.transformation.lookup;

import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import java.util.List;

/** The interface of a lookup; lookupFields and txFields are the same list. */
public class LookupDataInterface extends TransformationDataInterface {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<LookupField> getLookupFields() {
        return (List) getTxFields();
    }
}
