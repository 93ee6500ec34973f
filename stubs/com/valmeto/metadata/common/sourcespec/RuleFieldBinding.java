// Stand-in for the host platform's RuleFieldBinding.
package com.valmeto.metadata.common.sourcespec;

import com.valmeto.metadata.common.mapping.mapplet.MappletInputField;

/** Binds a rule mapplet input field to a source field; subtypes name the source side. */
public class RuleFieldBinding {
    private MappletInputField ruleInputField;

    public MappletInputField getRuleInputField() {
        return ruleInputField;
    }

    public void setRuleInputField(MappletInputField ruleInputField) {
        this.ruleInputField = ruleInputField;
    }
}
