// Stand-in for the host platform's Characteristic.
package com.valmeto.metadata.common.mapping;

/** A characteristic of a mapping. */
public class Characteristic {
}
