// Stand-in for the host platform's UniqueNameGenerator.
package com.valmeto.metadata.common.core.evaluator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Gives registered objects names unique among them, by appending the lowest free number. */
public abstract class UniqueNameGenerator<T> {
    private final List<T> objects = new ArrayList<T>();
    private int maximumNameLength = Integer.MAX_VALUE;

    /** The name the object would have. */
    public abstract String getName(T element);

    public void clear() {
        objects.clear();
    }

    public void addObject(T element) {
        objects.add(element);
    }

    public void addObjects(Collection<? extends T> elements) {
        objects.addAll(elements);
    }

    public void setMaximumNameLength(int maximumNameLength) {
        this.maximumNameLength = maximumNameLength;
    }

    /** getName(element), or, if another registered object has that name, it with the lowest free number appended. */
    public String getUniqueName(T element) {
        String name = getName(element);
        Set<String> taken = new HashSet<String>();
        for (T other : objects) {
            if (other != element) {
                taken.add(getName(other));
            }
        }
        if (!taken.contains(name)) {
            return name;
        }
        for (int i = 1;; i++) {
            String suffix = String.valueOf(i);
            int keep = Math.min(name.length(), maximumNameLength - suffix.length());
            String candidate = name.substring(0, Math.max(keep, 0)) + suffix;
            if (!taken.contains(candidate)) {
                return candidate;
            }
        }
    }
}
