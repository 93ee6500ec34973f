// Stand-in for the host platform's SDKFieldAttr.
package com.valmeto.metadata.sdk.sourcedataobject;

/** A field attribute value of an SDK field. */
public class SDKFieldAttr {
    private SDKFieldAttrDef fieldAttrType;
    private String literalValue;

    public SDKFieldAttrDef getFieldAttrType() {
        return fieldAttrType;
    }

    public void setFieldAttrType(SDKFieldAttrDef fieldAttrType) {
        this.fieldAttrType = fieldAttrType;
    }

    public void setLiteralValue(String literalValue) {
        this.literalValue = literalValue;
    }
}
