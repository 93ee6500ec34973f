// Stand-in for the host platform's TransientResourceManager.
package com.valmeto.edit.configurator;

import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editdomain.FailedCommandException;
import com.valmeto.platform.editfw.persistence.ResourcePersistor;
import com.valmeto.platform.editfw.resource.ResourceHandle;

/** Creates in-memory (non-persistent) resources. */
public class TransientResourceManager implements ResourcePersistor {
    public ResourceHandle createResource(ContextHandle ctx) throws FailedCommandException {
        if (ctx == null) {
            throw new FailedCommandException("No context for the new resource");
        }
        return new ResourceHandle();
    }
}
