// Stand-in for the host platform's Utils.
package com.valmeto.adapter.sdkadapter.logical.semantic.manual;

/** Holds the resolver that picks semantic factory classes for model objects. */
public final class Utils {
    private static FactoryResolver factoryResolver;

    private Utils() {
    }

    public static synchronized void setFactoryResolver(FactoryResolver resolver) {
        factoryResolver = resolver;
    }

    /** Asks the registered resolver for the semantic factory class of a model object. */
    public static synchronized Class<? extends SL_Factory> getFactoryFor(Object imfObject) {
        return factoryResolver.getFactoryFor(imfObject);
    }

    /** Picks the semantic factory class for a model object, or null. */
    public interface FactoryResolver {
        Class<? extends SL_Factory> getFactoryFor(Object imfObject);
    }
}
