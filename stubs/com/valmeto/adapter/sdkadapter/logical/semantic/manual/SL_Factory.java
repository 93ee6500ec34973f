// Stand-in for the host platform's SL_Factory.
package com.valmeto.adapter.sdkadapter.logical.semantic.manual;

/** A logical semantic factory. */
public interface SL_Factory {
}
