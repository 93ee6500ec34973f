// Stand-in for the host platform's TTableField.
package com.valmeto.powercenter;

/** A field of a source or widget; port types are bit masks. */
public class TTableField {
    private String name;
    private String businessName;
    private int status;
    private TRepTable parent;
    private TRepTable table;
    private int tableFieldype;
    private PMDataType dataType;
    private OPBCTypes cdataType;
    private int scale;
    private int length;
    private int portType;
    private String defaultValue;
    private String description;
    private TTableField nextField;
    private TTableField sibling;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setParent(TRepTable parent) {
        this.parent = parent;
    }

    public void setTable(TRepTable table) {
        this.table = table;
    }

    public void setTableFieldype(int tableFieldype) {
        this.tableFieldype = tableFieldype;
    }

    public PMDataType getDataType() {
        return dataType;
    }

    public void setDataType(PMDataType dataType) {
        this.dataType = dataType;
    }

    public OPBCTypes getCdataType() {
        return cdataType;
    }

    public void setCdataType(OPBCTypes cdataType) {
        this.cdataType = cdataType;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TTableField getNextField() {
        return nextField;
    }

    public void setNextField(TTableField nextField) {
        this.nextField = nextField;
    }

    public void setSibling(TTableField sibling) {
        this.sibling = sibling;
    }
}
