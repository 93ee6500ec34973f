// Stand-in for the host platform's MultipleMatchHandlingKind.
package com.valmeto.platform.internal.edit.transformation.lookup;

/** How a lookup handles several matching rows. */
public enum MultipleMatchHandlingKind {
    returnFirst
}
