// Stand-in for the host platform's CodePages.
package com.valmeto.metadata.seed.platform;

import com.valmeto.metadata.common.core.NamedElement;

/** The code pages: static singletons, compared by identity. */
public final class CodePages {
    public static final NamedElement utf_8_codepage = codePage("UTF-8");

    private CodePages() {
    }

    private static NamedElement codePage(String name) {
        NamedElement codePage = new NamedElement();
        codePage.setName(name);
        return codePage;
    }
}
