// Stand-in for the host platform's IProperty.
package com.valmeto.imf.icore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** A bean property of an IClass; annotations are registered by adding to getDeclaredAnnotations(). */
public class IProperty {
    private final String name;
    private final Class<?> type;
    private final Method getter;
    private final Method setter;
    private final List<Object> declaredAnnotations = new ArrayList<Object>();

    IProperty(String name, Class<?> type, Method getter, Method setter) {
        this.name = name;
        this.type = type;
        this.getter = getter;
        this.setter = setter;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }

    public List<Object> getDeclaredAnnotations() {
        return declaredAnnotations;
    }

    /** The longest value the property holds: bean properties carry no length limit. */
    public int getMaxLength() {
        return Integer.MAX_VALUE;
    }

    Method getGetter() {
        return getter;
    }

    Method getSetter() {
        return setter;
    }
}
