// Stand-in for the host platform's ServiceRegistry.
package com.valmeto.edit.configurator;

import com.valmeto.internal.extension.resourceentity.InternalAbstractResourceEntityEditor;
import com.valmeto.platform.editfw.editor.EditDomainMediator;

/** Serves the edit domain mediator and the resource entity editor. */
public class ServiceRegistry {
    private final EditDomain domain;
    private final InternalAbstractResourceEntityEditor entityEditor = new InternalAbstractResourceEntityEditor();

    public ServiceRegistry(EditDomain domain) {
        this.domain = domain;
    }

    /** The service of that type, or null. */
    public <T> T getService(Class<T> type) {
        if (type == EditDomainMediator.class) {
            return type.cast(domain);
        }
        return type == InternalAbstractResourceEntityEditor.class ? type.cast(entityEditor) : null;
    }
}
