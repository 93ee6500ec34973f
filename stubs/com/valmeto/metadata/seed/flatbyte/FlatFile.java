// Stand-in for the host platform's FlatFile.
package com.valmeto.metadata.seed.flatbyte;

import com.valmeto.metadata.common.core.NamedElement;

/** The flat file data adapters: static singletons, compared by identity. */
public final class FlatFile {
    public static final NamedElement flatFileGenerateDataAdapter = adapter("flatFileGenerateDataAdapter");
    public static final NamedElement flatFileParseDataAdapter = adapter("flatFileParseDataAdapter");

    private FlatFile() {
    }

    private static NamedElement adapter(String name) {
        NamedElement adapter = new NamedElement();
        adapter.setName(name);
        return adapter;
    }
}
