// Stand-in for the host platform's SD_ComplexASO.
package com.valmeto.adapter.sdkadapter.aso.semantic.manual;

import com.valmeto.adapter.sdkadapter.aso.D_ASOOperation;
import com.valmeto.adapter.sdkadapter.aso.D_ComplexASO;
import com.valmeto.adapter.sdkadapter.aso.semantic.auto.SAD_Factory;
import com.valmeto.adapter.sdkadapter.logical.semantic.manual.Utils;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The semantic layer of a complex adapter object. The adapter's factory builds it; the layers built are kept per
 * adapter object (by identity).
 */
public abstract class SD_ComplexASO {
    private static final Map<D_ComplexASO, SD_ComplexASO> LAYERS = new IdentityHashMap<>();

    /** The layer already built for the object, or null. */
    public static synchronized SD_ComplexASO getSemanticObject(D_ComplexASO aso) {
        return LAYERS.get(aso);
    }

    /**
     * Has the factory build the object's whole layer (so {@code complete} changes nothing here) and keeps it. The
     * factory must be of the class that the registered factory resolver picks for the object.
     */
    public static synchronized SD_ComplexASO buildCompleteSemanticLayer(D_ComplexASO aso, SAD_Factory factory,
            boolean complete) {
        if (Utils.getFactoryFor(aso) != factory.getClass()) {
            throw new IllegalStateException(
                    "The factory resolved for the adapter object is not a " + factory.getClass().getName());
        }
        SD_ComplexASO layer = factory.createSemanticLayer(aso);
        LAYERS.put(aso, layer);
        return layer;
    }

    /** The semantic object of one of this object's operations. */
    public abstract SD_ASOOperation getSemanticOperation(D_ASOOperation operation);
}
