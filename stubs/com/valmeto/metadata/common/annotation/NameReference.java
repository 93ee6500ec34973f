// Stand-in for the host platform's NameReference.
package com.valmeto.metadata.common.annotation;

/** Marks a name property whose value a strategy of the given type resolves into the receiving property. */
public interface NameReference {
    String getType();

    String getReceivingPropertyName();
}
