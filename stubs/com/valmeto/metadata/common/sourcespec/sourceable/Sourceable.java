// Stand-in for the host platform's Sourceable.
package com.valmeto.metadata.common.sourcespec.sourceable;

/** Marks a model type as sourceable and names the source spec type that reads it. */
public interface Sourceable {
    String getSourceSpecType();
}
