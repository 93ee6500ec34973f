// Stand-in for the host platform's ObjectCloner.
package com.valmeto.imf.utils;

import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Deep copy of a model object, field by field; objects reached twice are copied once. Data types, type
 * systems, connections, enums and plain named seeds (adapters) are shared, as are values outside the metadata model.
 */
public class ObjectCloner {
    private final Map<Object, Object> copies = new IdentityHashMap<>();

    public Object clone(Object object) {
        copies.clear();
        return copy(object);
    }

    /** Same as {@link #clone(Object)}; the copy is a new object, so it gets a new identity when first asked. */
    public Object clone(Object object, int options) {
        return clone(object);
    }

    private Object copy(Object object) {
        if (object == null || isShared(object)) {
            return object;
        }
        Object known = copies.get(object);
        if (known != null) {
            return known;
        }
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            copies.put(object, copy);
            for (Class<?> type = object.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        copyField(field, object, copy);
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void copyField(Field field, Object from, Object to) throws IllegalAccessException {
        Object value = field.get(from);
        if (value instanceof Collection && field.get(to) instanceof Collection) {
            Collection target = (Collection) field.get(to);
            target.clear();
            for (Object element : new ArrayList<Object>((Collection<?>) value)) {
                target.add(copy(element));
            }
        } else if (!Modifier.isFinal(field.getModifiers())) {
            field.set(to, copy(value));
        }
    }

    private static boolean isShared(Object object) {
        return !object.getClass().getName().startsWith("com.valmeto.metadata.") || object instanceof Enum
                || object instanceof DataType || object instanceof TypeSystem || object instanceof ConnectInfo
                || object.getClass() == NamedElement.class;
    }
}
