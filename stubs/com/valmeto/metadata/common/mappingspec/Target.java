// Stand-in for the host platform's Target.
package com.valmeto.metadata.common.mappingspec;

import java.util.ArrayList;
import java.util.List;

/** The target of a mapping spec. */
public class Target {
    private String name;
    private final List<TargetField> targetFields = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TargetField> getTargetFields() {
        return targetFields;
    }
}
