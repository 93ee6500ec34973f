// Stand-in for the host platform's MappingHandle.
package com.valmeto.platform.edit.mapping;

import com.valmeto.platform.editfw.resource.ResourceHandle;

/** A handle on a mapping. */
public class MappingHandle extends ResourceHandle {
}
