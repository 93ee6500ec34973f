// Stand-in for the host platform's DataSourceOperation.
package com.valmeto.metadata.common.datasourceoperation;

import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import java.util.ArrayList;
import java.util.List;

/** A data source operation (DSO) with its capabilities. */
public class DataSourceOperation {
    private String name;
    private final List<Capability> operations = new ArrayList<>();
    private final List<ComplexType> ownedCapabilityTypes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Capability> getOperations() {
        return operations;
    }

    public List<ComplexType> getOwnedCapabilityTypes() {
        return ownedCapabilityTypes;
    }
}
