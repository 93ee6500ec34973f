// Stand-in for the host platform's MappletIFactory.
package com.valmeto.metadata.common.sourcespec.mapplet;

/** Creates mapplet source specs; {@link #I_INSTANCE} is the shared factory. */
public interface MappletIFactory {
    MappletIFactory I_INSTANCE = new MappletIFactory() {
    };

    default MappletSourceSpec createMappletSourceSpec() {
        return new MappletSourceSpec();
    }
}
