// Stand-in for the host platform's TRepObjectAttr.
package com.valmeto.powercenter;

/** One widget attribute, chained to the next through its sibling. */
public class TRepObjectAttr {
    private int attrId;
    private String attrValue;
    private TRepObjectType objectType;
    private TRepObjectAttr sibling;

    public int getAttrId() {
        return attrId;
    }

    public void setAttrId(int attrId) {
        this.attrId = attrId;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public void setObjectType(TRepObjectType objectType) {
        this.objectType = objectType;
    }

    public TRepObjectAttr getSibling() {
        return sibling;
    }

    public void setSibling(TRepObjectAttr sibling) {
        this.sibling = sibling;
    }
}
