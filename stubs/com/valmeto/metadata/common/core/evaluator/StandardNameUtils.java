// Stand-in for the host platform's StandardNameUtils.
package com.valmeto.metadata.common.core.evaluator;

import com.valmeto.imf.icore.IProperty;

/** Name rules of name properties: letters, digits and underscores only. */
public final class StandardNameUtils {
    private StandardNameUtils() {
    }

    /** Writes name to out with every character outside [A-Za-z0-9_] replaced by '_'; true if anything changed. */
    public static boolean sanitizeName(IProperty property, String name, StringBuilder out) {
        boolean changed = false;
        for (char c : name.toCharArray()) {
            boolean legal = c < 128 && (Character.isLetterOrDigit(c) || c == '_');
            out.append(legal ? c : '_');
            changed |= !legal;
        }
        return changed;
    }
}
