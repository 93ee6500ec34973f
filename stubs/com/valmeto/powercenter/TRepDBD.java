// Stand-in for the host platform's TRepDBD.
package com.valmeto.powercenter;

/** The database definition a source belongs to. */
public class TRepDBD {
    private String name;
    private TRepDBType dbType;
    private int srcType;
    private TRepSource source;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDbType(TRepDBType dbType) {
        this.dbType = dbType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public void setSource(TRepSource source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
