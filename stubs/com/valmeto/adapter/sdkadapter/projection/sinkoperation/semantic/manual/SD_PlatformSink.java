// Stand-in for the host platform's SD_PlatformSink.
package com.valmeto.adapter.sdkadapter.projection.sinkoperation.semantic.manual;

/** The platform sink of a projection and the operation feeding it; the adapter implements it. */
public interface SD_PlatformSink {
    Object getInputOperation();
}
