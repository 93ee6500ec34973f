// Stand-in for the host platform's MappingSpec.
package com.valmeto.metadata.common.mappingspec;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.udf.UDFRefCountDependency;

import java.util.ArrayList;
import java.util.List;

/** A mapping specification: sources, joins, filters, transforms and a target. */
public class MappingSpec extends NamedElement {
    private final List<Source> sources = new ArrayList<>();
    private final List<Join> joins = new ArrayList<>();
    private final List<FilterCondition> filters = new ArrayList<>();
    private final List<Transform> transforms = new ArrayList<>();
    private Target target;
    private final List<UDFRefCountDependency> udfdependencies = new ArrayList<>();

    public List<Source> getSources() {
        return sources;
    }

    public List<Join> getJoins() {
        return joins;
    }

    public List<FilterCondition> getFilters() {
        return filters;
    }

    public List<Transform> getTransforms() {
        return transforms;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public List<UDFRefCountDependency> getUdfdependencies() {
        return udfdependencies;
    }
}
