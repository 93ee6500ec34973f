// Stand-in for the host platform's Attribute.
package com.valmeto.metadata.mock.datarecord;

/** A mock SDK attribute: a name, marked numeric or textual. */
public class Attribute {
    private String name;
    private boolean isNumeric;
    private boolean isTextual;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsNumeric() {
        return isNumeric;
    }

    public void setIsNumeric(boolean isNumeric) {
        this.isNumeric = isNumeric;
    }

    public boolean isIsTextual() {
        return isTextual;
    }

    public void setIsTextual(boolean isTextual) {
        this.isTextual = isTextual;
    }
}
