// Stand-in for the host platform's CanonicalRelational.
package com.valmeto.metadata.seed.relational;

import com.valmeto.metadata.common.core.NamedElement;

/** The relational data adapters: static singletons, compared by identity. */
public final class CanonicalRelational {
    public static final NamedElement relationalReaderDataAdapter = adapter("relationalReaderDataAdapter");

    private CanonicalRelational() {
    }

    private static NamedElement adapter(String name) {
        NamedElement adapter = new NamedElement();
        adapter.setName(name);
        return adapter;
    }
}
