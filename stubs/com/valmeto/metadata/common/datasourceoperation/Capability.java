// Stand-in for the host platform's Capability.
package com.valmeto.metadata.common.datasourceoperation;

/** A capability of a data source operation. */
public class Capability {
}
