// Stand-in for the host platform's IClass.
package com.valmeto.imf.icore;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Meta-class of a model type; its properties are the type's bean properties, inherited ones included. */
public class IClass {
    private final String qualifiedName;
    private final Class<?> type;
    private List<IProperty> properties;

    IClass(String qualifiedName, Class<?> type) {
        this.qualifiedName = qualifiedName;
        this.type = type;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    public IProperty getProperty(String name) {
        for (IProperty property : getAllProperties()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    public synchronized List<IProperty> getAllProperties() {
        if (properties == null) {
            List<IProperty> found = new ArrayList<IProperty>();
            try {
                for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
                    if (pd.getReadMethod() != null && !pd.getName().equals("class")) {
                        found.add(new IProperty(pd.getName(), pd.getPropertyType(), pd.getReadMethod(), pd.getWriteMethod()));
                    }
                }
            } catch (IntrospectionException e) {
                throw new IllegalStateException(e);
            }
            properties = Collections.unmodifiableList(found);
        }
        return properties;
    }

    /** A new instance of the model type, made by its no-argument constructor. */
    public Object create() {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + qualifiedName, e);
        }
    }

    @Override
    public String toString() {
        return qualifiedName;
    }
}
