// Stand-in for the host platform's TypesIFactory.
package com.valmeto.metadata.common.types;

/** Creates value objects. */
public interface TypesIFactory {
    TypesIFactory I_INSTANCE = new TypesIFactory() {
    };

    default StringValue createStringValue() {
        return new StringValue();
    }
}
