// Stand-in for the host platform's SAD_Projection.
package com.valmeto.adapter.sdkadapter.projection.semantic.auto;

/** A semantic projection; the adapter implements it. */
public interface SAD_Projection {
}
