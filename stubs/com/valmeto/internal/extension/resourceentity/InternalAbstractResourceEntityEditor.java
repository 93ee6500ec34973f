// Stand-in for the host platform's InternalAbstractResourceEntityEditor.
package com.valmeto.internal.extension.resourceentity;

import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;

/** Creates resource entity handles. */
public class InternalAbstractResourceEntityEditor {
    public ResourceEntityHandle createResourceEntityHandle() {
        return new ResourceEntityHandle();
    }
}
