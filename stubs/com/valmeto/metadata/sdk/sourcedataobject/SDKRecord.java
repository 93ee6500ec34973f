// Stand-in for the host platform's SDKRecord.
package com.valmeto.metadata.sdk.sourcedataobject;

import java.util.ArrayList;
import java.util.List;

/** A record of an SDK source data object, with its fields. */
public class SDKRecord {
    private String name;
    private final List<SDKField> fields = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public List<SDKField> getFields() {
        return fields;
    }
}
