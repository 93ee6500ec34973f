// Stand-in for the host platform's ResourceEntityHandle.
package com.valmeto.platform.internal.edit.resourceentity;

import com.valmeto.platform.editfw.resource.ResourceHandle;

/** A handle on a resource entity such as a DSO. */
public class ResourceEntityHandle extends ResourceHandle {
}
