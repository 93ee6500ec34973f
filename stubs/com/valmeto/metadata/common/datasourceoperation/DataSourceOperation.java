// Stand-in for the host platform's DataSourceOperation.
package com.valmeto.metadata.common.datasourceoperation;

import com.valmeto.metadata.common.core.NamedElement;

import java.util.ArrayList;
import java.util.List;

/** An operation on a data source; its capabilities are in operations. */
public class DataSourceOperation extends NamedElement {
    private final List<Capability> operations = new ArrayList<>();

    public List<Capability> getOperations() {
        return operations;
    }
}
