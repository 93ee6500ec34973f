// Stand-in for the host platform's PrebuildLookupCacheKind.
package com.valmeto.platform.edit.mapping.instance.lookup;

/** Whether a lookup cache is built before the run. */
public enum PrebuildLookupCacheKind {
    automatic
}
