// Stand-in for the host platform's SAD_FieldBase.
package com.valmeto.adapter.sdkadapter.projection.semantic.auto;

/** A field of a semantic operation; the adapter implements it. */
public interface SAD_FieldBase {
}
