// Stand-in for the host platform's SDK database type.
package com.valmeto.metadata.sdk.sourcedataobject;

import com.valmeto.metadata.common.core.NamedElement;

import java.util.ArrayList;
import java.util.List;

/** A database type of an SDK adapter, with the field attributes its fields carry. */
public class SDKDBType extends NamedElement {
    private final List<SDKFieldAttrDef> fieldAttrDefs = new ArrayList<>();

    public List<SDKFieldAttrDef> getFieldAttrDefs() {
        return fieldAttrDefs;
    }
}
