// Stand-in for the host platform's TxInstanceHandle.
package com.valmeto.platform.edit.mapping;

import com.valmeto.platform.editfw.resource.ResourceHandle;

/** A handle on a transformation instance. */
public class TxInstanceHandle extends ResourceHandle {
}
