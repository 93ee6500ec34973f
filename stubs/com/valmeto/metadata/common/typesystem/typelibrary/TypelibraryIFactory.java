// Stand-in for the host platform's TypelibraryIFactory.
package com.valmeto.metadata.common.typesystem.typelibrary;

/** Creates complex types and structural features; {@link #I_INSTANCE} is the shared factory. */
public interface TypelibraryIFactory {
    TypelibraryIFactory I_INSTANCE = new TypelibraryIFactory() {
    };

    default ComplexType createComplexType() {
        return new ComplexType();
    }

    default StructuralFeature createStructuralFeature() {
        return new StructuralFeature();
    }
}
