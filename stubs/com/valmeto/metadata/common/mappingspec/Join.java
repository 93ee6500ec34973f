// Stand-in for the host platform's Join.
package com.valmeto.metadata.common.mappingspec;

import java.util.ArrayList;
import java.util.List;

/** A join of mapping-spec sources. */
public class Join {
    private final List<JoinCondition> joinConditions = new ArrayList<>();

    public List<JoinCondition> getJoinConditions() {
        return joinConditions;
    }
}
