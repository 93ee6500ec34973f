// Stand-in for the host platform's CDORuleFieldBinding.
package com.valmeto.metadata.common.sourcespec.dataobject;

import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;

/** Binds a rule input to a feature of the source data object. */
public class CDORuleFieldBinding extends RuleFieldBinding {
    private StructuralFeature sourceOutputFeature;

    public StructuralFeature getSourceOutputFeature() {
        return sourceOutputFeature;
    }

    public void setSourceOutputFeature(StructuralFeature sourceOutputFeature) {
        this.sourceOutputFeature = sourceOutputFeature;
    }
}
