// Stand-in for the host platform's MappletRuleFieldBinding.
package com.valmeto.metadata.common.sourcespec.mapplet;

import com.valmeto.metadata.common.mapping.mapplet.MappletOutputField;
import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;

/** Binds a rule input to an output field of the source mapplet. */
public class MappletRuleFieldBinding extends RuleFieldBinding {
    private MappletOutputField sourceOutputField;

    public MappletOutputField getSourceOutputField() {
        return sourceOutputField;
    }

    public void setSourceOutputField(MappletOutputField sourceOutputField) {
        this.sourceOutputField = sourceOutputField;
    }
}
