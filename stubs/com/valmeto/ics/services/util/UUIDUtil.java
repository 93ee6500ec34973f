// Stand-in for the host platform's UUIDUtil.
package com.valmeto.ics.services.util;

import com.valmeto.metadata.services.ics.service.UUID;

import java.util.ArrayList;
import java.util.List;

/** Builds catalog UUIDs; an element path is its names joined by '.', with '\' and '.' escaped by '\'. */
public final class UUIDUtil {
    private UUIDUtil() {
    }

    public static UUID createUUID(String resourceName, String className, String elementName) {
        return new UUID(elementName);
    }

    public static String toUUIDString(List<String> names) {
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            if (out.length() > 0) {
                out.append('.');
            }
            out.append(name.replace("\\", "\\\\").replace(".", "\\."));
        }
        return out.toString();
    }

    /** The names of an element path: split at the unescaped dots, then unescaped. */
    public static List<String> fromUUIDString(String path) {
        List<String> names = new ArrayList<>();
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '\\' && i + 1 < path.length()) {
                name.append(path.charAt(++i));
            } else if (c == '.') {
                names.add(name.toString());
                name.setLength(0);
            } else {
                name.append(c);
            }
        }
        names.add(name.toString());
        return names;
    }
}
