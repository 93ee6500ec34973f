// Stand-in for the host platform's EditDomainMediator.
package com.valmeto.platform.editfw.editor;

import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.persistence.ResourcePersistor;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;

/** Resolves handles and brings outside objects into the edit domain. */
public interface EditDomainMediator {
    <T> T resolveResourceHandle(Class<T> type, Object handle);

    Object absorbObject(Object object, Object handle);

    void registerNewResource(ContextHandle ctx, ResourceEntityHandle handle, ResourcePersistor persistor,
            Object object);
}
