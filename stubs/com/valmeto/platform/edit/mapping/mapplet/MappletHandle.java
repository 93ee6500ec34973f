// Stand-in for the host platform's MappletHandle.
package com.valmeto.platform.edit.mapping.mapplet;

import com.valmeto.platform.edit.mapping.MappingHandle;

/** A handle on a mapplet. */
public class MappletHandle extends MappingHandle {
}
