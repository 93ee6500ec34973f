// Stand-in for the host platform's SAD_Factory.
package com.valmeto.adapter.sdkadapter.aso.semantic.auto;

/** A semantic factory of an adapter (compile-only). */
public interface SAD_Factory {
}
