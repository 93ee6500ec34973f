// Stand-in for the host platform's SourceIFactory.
package com.valmeto.metadata.sdk.txhandlerconfig.source;

/** Creates SDK reader configs; {@link #I_INSTANCE} is the shared factory. */
public interface SourceIFactory {
    SourceIFactory I_INSTANCE = new SourceIFactory() {
    };

    default SDKReaderConfig createSDKReaderConfig() {
        return new SDKReaderConfig();
    }
}
