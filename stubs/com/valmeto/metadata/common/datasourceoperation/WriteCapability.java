// Stand-in for the host platform's WriteCapability.
package com.valmeto.metadata.common.datasourceoperation;

/** A write capability. */
public class WriteCapability extends Capability {
}
