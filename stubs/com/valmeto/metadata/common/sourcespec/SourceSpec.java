// Stand-in for the host platform's SourceSpec.
package com.valmeto.metadata.common.sourcespec;

import java.util.ArrayList;
import java.util.List;

/** A source to read from, with the sets of fields derived from it. */
public class SourceSpec {
    private final List<DerivedFieldSet> derivedFieldSets = new ArrayList<>();

    public List<DerivedFieldSet> getDerivedFieldSets() {
        return derivedFieldSets;
    }
}
