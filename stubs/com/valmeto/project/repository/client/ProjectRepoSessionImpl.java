// Stand-in for the host platform's project repository session.
package com.valmeto.project.repository.client;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.project.repository.client.directory.services.IObjectSummary;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoException;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoUncheckedException;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** In-memory repository session: objects listed by type (subtypes match) and fetched by identity. */
public class ProjectRepoSessionImpl implements IProjectRepoSession {
    private final Map<String, Object> objects = new LinkedHashMap<>();
    private final Map<Object, String> identities = new IdentityHashMap<>();
    private final Map<Object, Object> aggregators = new IdentityHashMap<>();

    /** Stores an object at top level and returns its identity. */
    public String addObject(Object object) {
        return addObject(object, null);
    }

    /** Stores an object aggregated by another stored object (or null) and returns its identity. */
    public String addObject(Object object, Object aggregator) {
        String identity = identities.computeIfAbsent(object, o -> "obj" + (identities.size() + 1));
        objects.put(identity, object);
        if (aggregator != null) {
            aggregators.put(object, aggregator);
        }
        return identity;
    }

    @Override
    public Set<IObjectSummary> listChildrenByType(String className, boolean deep) throws ProjectRepoException {
        return list(type(className), null, false);
    }

    @Override
    public Set<IObjectSummary> listAggregatorChildrenByType(String className, String aggregatorId,
            String aggregatorClassName) throws ProjectRepoException {
        return list(type(className), objects.get(aggregatorId), true);
    }

    @Override
    public Set<IObjectSummary> listAggregatorChildren(String aggregatorId, String aggregatorClassName)
            throws ProjectRepoException {
        return list(Object.class, objects.get(aggregatorId), true);
    }

    @Override
    public Object deepFetchObjectByIdentity(String identity, String className) throws ProjectRepoException {
        Object object = objects.get(identity);
        return type(className).isInstance(object) ? object : null;
    }

    @Override
    public Object fetchObjectByIdentity(String identity, String className) {
        try {
            return deepFetchObjectByIdentity(identity, className);
        } catch (ProjectRepoException e) {
            throw new ProjectRepoUncheckedException(e);
        }
    }

    private Set<IObjectSummary> list(Class<?> type, Object aggregator, boolean byAggregator) {
        Set<IObjectSummary> result = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            Object object = entry.getValue();
            if (type.isInstance(object) && (!byAggregator || aggregator != null && aggregators.get(object) == aggregator)) {
                result.add(new Summary(object, entry.getKey()));
            }
        }
        return result;
    }

    private static Class<?> type(String className) throws ProjectRepoException {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new ProjectRepoException("Unknown type " + className);
        }
    }

    /** Summary of one stored object. */
    private static final class Summary implements IObjectSummary {
        private final String name;
        private final String identity;
        private final String metaClassName;

        Summary(Object object, String identity) {
            this.name = object instanceof NamedElement ? ((NamedElement) object).getName() : null;
            this.identity = identity;
            this.metaClassName = object.getClass().getCanonicalName();
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getIdentity() {
            return identity;
        }

        @Override
        public String getMetaClassName() {
            return metaClassName;
        }
    }
}
