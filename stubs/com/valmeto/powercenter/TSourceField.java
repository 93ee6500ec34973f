// Stand-in for the host platform's TSourceField.
package com.valmeto.powercenter;

/** A field of a source definition. */
public class TSourceField extends TTableField {
    private int fldno;
    private int nullType;
    private int keyType;
    private PMDBNativeType ndataType;
    private int plength;

    public void setFldno(int fldno) {
        this.fldno = fldno;
    }

    public void setNullType(int nullType) {
        this.nullType = nullType;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public PMDBNativeType getNdataType() {
        return ndataType;
    }

    public void setNdataType(PMDBNativeType ndataType) {
        this.ndataType = ndataType;
    }

    public void setPlength(int plength) {
        this.plength = plength;
    }
}
