// Stand-in for the host platform's Definition.
package com.valmeto.metadata.common.mappingspec;

/** Base of field definitions. */
public class Definition {
}
