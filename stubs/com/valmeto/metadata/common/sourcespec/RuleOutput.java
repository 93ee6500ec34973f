// Stand-in for the host platform's RuleOutput.
package com.valmeto.metadata.common.sourcespec;

import com.valmeto.metadata.common.mapping.mapplet.MappletOutputField;

/** A derived field taken from an output field of the rule mapplet. */
public class RuleOutput {
    private String name;
    private MappletOutputField ruleOutputField;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MappletOutputField getRuleOutputField() {
        return ruleOutputField;
    }

    public void setRuleOutputField(MappletOutputField ruleOutputField) {
        this.ruleOutputField = ruleOutputField;
    }
}
