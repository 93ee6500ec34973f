package com.valmeto.platform.utils.sourcespecconverter.plugin;

import com.valmeto.metadata.common.sourcespec.SourceSpec;

/**
 * This interface represents an in-place plugin facility for the
 * SourceSpec convertor. Implement this interface to add API's which
 * can generate source specs from sourceable objects.
 */
public interface ISourceableFactoryDelegate {
    /**
     * Convert a sourceable object to a corresponding source spec in memory
     * representation.
     *
     * @param sourceableObject
     */
    SourceSpec convert(Object sourceableObject);
}
