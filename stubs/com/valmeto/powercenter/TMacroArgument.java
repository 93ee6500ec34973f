// Stand-in for the host platform's TMacroArgument.
package com.valmeto.powercenter;

/** An argument of a user-defined function. */
public class TMacroArgument {
    private String argName;
    private PMDataType dataType;
    private int length;
    private int scale;
    private int fieldOrder;

    public String getArgName() {
        return argName;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public void setDataType(PMDataType dataType) {
        this.dataType = dataType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setFieldOrder(int fieldOrder) {
        this.fieldOrder = fieldOrder;
    }
}
