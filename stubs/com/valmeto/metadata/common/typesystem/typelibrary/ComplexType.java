// Stand-in for the host platform's ComplexType.
package com.valmeto.metadata.common.typesystem.typelibrary;

import com.valmeto.metadata.common.types.Type;
import java.util.ArrayList;
import java.util.List;

/** A structured type made of features. */
public class ComplexType extends Type {
    private final List<StructuralFeature> features = new ArrayList<>();

    public List<StructuralFeature> getFeatures() {
        return features;
    }
}
