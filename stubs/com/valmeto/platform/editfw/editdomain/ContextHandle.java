// Stand-in for the host platform's ContextHandle.
package com.valmeto.platform.editfw.editdomain;

/** A handle on an edit context; handles compare by identity. */
public class ContextHandle {
}
