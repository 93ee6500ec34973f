// Stand-in for the host platform's MedomainIFactory.
package com.valmeto.metadata.sdk.medomain;

/** Creates metadata extension annotations and attributes; {@link #I_INSTANCE} is the shared factory. */
public interface MedomainIFactory {
    MedomainIFactory I_INSTANCE = new MedomainIFactory() {
    };

    default MetadataExtensionAnnotation createMetadataExtensionAnnotation() {
        return new MetadataExtensionAnnotation();
    }

    default MetadataExtensionAttribute createMetadataExtensionAttribute() {
        return new MetadataExtensionAttribute();
    }
}
