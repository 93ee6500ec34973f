// Stand-in for the host platform's ObjectTraverser.
package com.valmeto.imf.utils;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.imf.icore.IProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** Visits a model object and every model object its properties hold, depth-first, once each. */
public class ObjectTraverser {
    public void traverse(Object root, DefaultTraversalHandler handler) throws ObjectTraversorException {
        visit(root, handler, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
    }

    private void visit(Object object, DefaultTraversalHandler handler, Set<Object> visited) throws ObjectTraversorException {
        if (!visited.add(object)) {
            return;
        }
        IObjectInfo info = IMFRuntime.getInstance().getIObjectInfo(object);
        handler.onStartObject(info);
        for (IProperty property : info.getIClass().getAllProperties()) {
            Object value = info.get(property);
            Collection<?> values = value instanceof Collection ? new ArrayList<Object>((Collection<?>) value)
                    : Collections.singletonList(value);
            for (Object child : values) {
                if (child != null && isModelObject(child)) {
                    visit(child, handler, visited);
                }
            }
        }
    }

    private static boolean isModelObject(Object o) {
        for (Class<?> type = o.getClass(); type != null; type = type.getSuperclass()) {
            if (declaresIClass(type)) {
                return true;
            }
            for (Class<?> itf : type.getInterfaces()) {
                if (declaresIClass(itf)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean declaresIClass(Class<?> type) {
        try {
            return type.getDeclaredField("ICLASS") != null;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }
}
