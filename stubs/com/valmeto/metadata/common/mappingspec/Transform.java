// Stand-in for the host platform's Transform.
package com.valmeto.metadata.common.mappingspec;

/** Base of mapping-spec transforms. */
public class Transform {
}
