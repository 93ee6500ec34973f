// Stand-in for the host platform's StringValue.
package com.valmeto.metadata.common.types;

/** A string literal value. */
public class StringValue {
    private String valueLiteral;

    public String getValueLiteral() {
        return valueLiteral;
    }

    public void setValueLiteral(String valueLiteral) {
        this.valueLiteral = valueLiteral;
    }
}
