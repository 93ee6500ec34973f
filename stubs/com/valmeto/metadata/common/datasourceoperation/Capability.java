// Stand-in for the host platform's Capability.
package com.valmeto.metadata.common.datasourceoperation;

/** A capability (read or write) of a data source operation. */
public class Capability {
}
