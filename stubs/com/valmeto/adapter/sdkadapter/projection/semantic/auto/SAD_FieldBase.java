// Stand-in for the host platform's SAD_FieldBase.
package com.valmeto.adapter.sdkadapter.projection.semantic.auto;

/** A field of a semantic operation (compile-only). */
public interface SAD_FieldBase {
}
