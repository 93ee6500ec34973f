// Stand-in for the host platform's D_ComplexASO.
package com.valmeto.adapter.sdkadapter.aso;

/** A complex adapter object. */
public class D_ComplexASO extends D_ASO {
}
