// Stand-in for the host platform's DTMComponent.
package com.valmeto.metadata.platform.component.dtm;

import com.valmeto.metadata.common.core.NamedElement;

/** The DTM component's adapter seeds: static singletons, compared by identity. */
public final class DTMComponent {
    public static final NamedElement sdkReaderAdapter = adapter("sdkReaderAdapter");

    private DTMComponent() {
    }

    private static NamedElement adapter(String name) {
        NamedElement adapter = new NamedElement();
        adapter.setName(name);
        return adapter;
    }
}
