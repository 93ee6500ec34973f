// Stand-in for the host platform's D_ASO.
package com.valmeto.adapter.sdkadapter.aso;

/** An adapter object, identified by its extension and NMO type. */
public class D_ASO {
    private String extensionId;
    private String nmoType;

    public String getExtensionId() {
        return extensionId;
    }

    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    public String getNmoType() {
        return nmoType;
    }

    public void setNmoType(String nmoType) {
        this.nmoType = nmoType;
    }
}
