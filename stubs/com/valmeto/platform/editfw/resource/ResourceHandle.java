// Stand-in for the host platform's ResourceHandle.
package com.valmeto.platform.editfw.resource;

/** A handle on a resource of the edit domain; handles compare by identity. */
public class ResourceHandle {
}
