// Stand-in for the host platform's ReadCapability.
package com.valmeto.metadata.common.datasourceoperation;

import java.util.ArrayList;
import java.util.List;

/** A read capability with its output groups. */
public class ReadCapability extends Capability {
    private final List<DataAccessGroup> outGroups = new ArrayList<>();

    public List<DataAccessGroup> getOutGroups() {
        return outGroups;
    }
}
