// Stand-in for the host platform's DataObjectHandle.
package com.valmeto.platform.edit.dataobject;

import com.valmeto.platform.editfw.resource.ResourceHandle;

/** A handle on a canonical data object. */
public class DataObjectHandle extends ResourceHandle {
}
