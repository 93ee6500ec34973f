// Stand-in for the host platform's IObjectInfo.
package com.valmeto.imf.icore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Runtime view of one model object: property access through its accessors, identity, proxy flag, owners, annotations. */
public class IObjectInfo {
    private final Object object;
    private final IClass iClass;
    private String identity;
    private boolean proxy;
    private Object container;
    private Object aggregator;
    private final Map<String, String> annotations = new HashMap<String, String>();

    IObjectInfo(Object object, IClass iClass) {
        this.object = object;
        this.iClass = iClass;
    }

    public IClass getIClass() {
        return iClass;
    }

    public Object get(IProperty property) {
        return invoke(property.getGetter());
    }

    public void set(IProperty property, Object value) {
        if (property.getSetter() == null) {
            throw new UnsupportedOperationException("Property " + property.getName() + " has no setter");
        }
        invoke(property.getSetter(), value);
    }

    public synchronized String getIdentity() {
        if (identity == null) {
            identity = IMFRuntime.getInstance().newIdentity();
        }
        return identity;
    }

    /** Fixture hook: gives the object a chosen identity (e.g. a proxy standing for a known object). */
    public synchronized void setIdentity(String identity) {
        this.identity = identity;
    }

    public boolean isProxy() {
        return proxy;
    }

    /** Fixture hook: marks the object as an unresolved proxy. */
    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    public Object getParent() {
        return container != null ? container : aggregator;
    }

    public Object getContainer() {
        return container;
    }

    public void setContainer(Object container) {
        this.container = container;
    }

    public Object getAggregator() {
        return aggregator;
    }

    public void setAggregator(Object aggregator) {
        this.aggregator = aggregator;
    }

    public synchronized String getAnnotation(String namespace, String key) {
        return annotations.get(namespace + '\n' + key);
    }

    public synchronized void setAnnotation(String namespace, String key, String value) {
        annotations.put(namespace + '\n' + key, value);
    }

    private Object invoke(Method method, Object... args) {
        try {
            return method.invoke(object, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
