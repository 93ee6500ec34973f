// Stand-in for the host platform's SAD_ComplexType.
package com.valmeto.adapter.sdkadapter.capabilityattribute.semantic.auto;

import com.valmeto.adapter.sdkadapter.projection.semantic.auto.SAD_Projection;

/** A semantic capability type and its projection bindings; the adapter implements it. */
public interface SAD_ComplexType {
    SAD_Projection getProjectionBinding(int index);
}
