// Stand-in for the host platform's JoinerTx.
package com.valmeto.metadata.common.transformation.joiner;

import com.valmeto.metadata.common.transformation.AbstractTransformation;
import java.util.ArrayList;
import java.util.List;

/** A joiner transformation; each join condition reads "master = detail". */
public class JoinerTx extends AbstractTransformation {
    private final List<String> joinConditions = new ArrayList<>();

    public List<String> getJoinConditions() {
        return joinConditions;
    }
}
