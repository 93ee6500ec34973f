// Stand-in for the host platform's WriteCapability.
package com.valmeto.metadata.common.datasourceoperation;

import java.util.ArrayList;
import java.util.List;

/** A write capability with its input groups. */
public class WriteCapability extends Capability {
    private final List<DataAccessGroup> inGroups = new ArrayList<>();

    public List<DataAccessGroup> getInGroups() {
        return inGroups;
    }
}
