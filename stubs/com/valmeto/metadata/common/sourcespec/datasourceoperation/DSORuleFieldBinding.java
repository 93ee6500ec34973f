// Stand-in for the host platform's DSORuleFieldBinding.
package com.valmeto.metadata.common.sourcespec.datasourceoperation;

import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;

/** Binds a rule input to an output feature of the source DSO. */
public class DSORuleFieldBinding extends RuleFieldBinding {
    private StructuralFeature sourceOutputFeature;

    public StructuralFeature getSourceOutputFeature() {
        return sourceOutputFeature;
    }

    public void setSourceOutputFeature(StructuralFeature sourceOutputFeature) {
        this.sourceOutputFeature = sourceOutputFeature;
    }
}
