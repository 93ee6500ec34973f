// Stand-in for the host platform's DataAccessGroup.
package com.valmeto.metadata.common.datasourceoperation;

import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;

/** A group of a capability, typed by a complex type. */
public class DataAccessGroup {
    private ComplexType groupType;

    public ComplexType getGroupType() {
        return groupType;
    }

    public void setGroupType(ComplexType groupType) {
        this.groupType = groupType;
    }
}
