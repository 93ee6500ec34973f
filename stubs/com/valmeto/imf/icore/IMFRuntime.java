// Stand-in for the host platform's IMFRuntime.
package com.valmeto.imf.icore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The object runtime: one IClass per model class (keyed by canonical name) and one IObjectInfo per object. */
public class IMFRuntime {
    private static final IMFRuntime INSTANCE = new IMFRuntime();

    private final Map<String, IClass> classes = new ConcurrentHashMap<String, IClass>();
    private final Map<Object, IObjectInfo> infos = Collections.synchronizedMap(new IdentityHashMap<Object, IObjectInfo>());
    private final AtomicLong nextIdentity = new AtomicLong();

    public static IMFRuntime getInstance() {
        return INSTANCE;
    }

    /** The IClass of the most specific model type of o: the nearest class (or its interface) declaring ICLASS. */
    public IClass getIClass(Object o) {
        for (Class<?> type = o.getClass(); type != null; type = type.getSuperclass()) {
            if (declaresIClass(type)) {
                return register(type);
            }
            for (Class<?> itf : type.getInterfaces()) {
                if (declaresIClass(itf)) {
                    return register(itf);
                }
            }
        }
        return register(o.getClass());
    }

    /** The IClass whose qualified name (the model type's canonical name) is qn, or null if there is no such type. */
    public IClass getIClassForName(String qn) {
        IClass known = classes.get(qn);
        if (known != null) {
            return known;
        }
        // Loading outside any lock; the type's own ICLASS initializer may register it meanwhile.
        String binaryName = qn;
        while (true) {
            try {
                return register(Class.forName(binaryName));
            } catch (ClassNotFoundException e) {
                int dot = binaryName.lastIndexOf('.');
                if (dot < 0) {
                    return null;
                }
                binaryName = binaryName.substring(0, dot) + '$' + binaryName.substring(dot + 1);
            }
        }
    }

    public IObjectInfo getIObjectInfo(Object o) {
        synchronized (infos) {
            IObjectInfo info = infos.get(o);
            if (info == null) {
                info = new IObjectInfo(o, getIClass(o));
                infos.put(o, info);
            }
            return info;
        }
    }

    public String identityToString(Object identity) {
        return identity == null ? null : identity.toString();
    }

    String newIdentity() {
        return "ID" + nextIdentity.incrementAndGet();
    }

    private IClass register(Class<?> type) {
        String qn = type.getCanonicalName();
        IClass created = new IClass(qn, type);
        IClass known = classes.putIfAbsent(qn, created);
        return known != null ? known : created;
    }

    private static boolean declaresIClass(Class<?> type) {
        try {
            Field field = type.getDeclaredField("ICLASS");
            return Modifier.isStatic(field.getModifiers()) && field.getType() == IClass.class;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }
}
