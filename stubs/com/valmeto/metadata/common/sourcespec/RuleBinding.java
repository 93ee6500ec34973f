// Stand-in for the host platform's RuleBinding.
package com.valmeto.metadata.common.sourcespec;

import com.valmeto.metadata.common.mapping.Mapping;

import java.util.ArrayList;
import java.util.List;

/** Derived fields computed by a rule mapplet whose inputs are bound to source fields. */
public class RuleBinding extends DerivedFieldSet {
    private final List<RuleOutput> ruleOutputs = new ArrayList<>();
    private final List<RuleFieldBinding> ruleFieldBindings = new ArrayList<>();
    private Mapping ruleMapplet;

    public List<RuleOutput> getRuleOutputs() {
        return ruleOutputs;
    }

    public List<RuleFieldBinding> getRuleFieldBindings() {
        return ruleFieldBindings;
    }

    public Mapping getRuleMapplet() {
        return ruleMapplet;
    }

    public void setRuleMapplet(Mapping ruleMapplet) {
        this.ruleMapplet = ruleMapplet;
    }
}
