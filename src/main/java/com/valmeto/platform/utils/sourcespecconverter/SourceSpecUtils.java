package com.valmeto.platform.utils.sourcespecconverter;

import com.valmeto.imf.icore.IClass;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.project.repository.client.directory.services.IObjectSummary;

/**
 * The isSourceable checks return false for unknown types rather than throwing; creation and
 * extraction signal problems by exception.
 */
public interface SourceSpecUtils {

    // Pass a slim repo object
    // Returns false if type is unknown to utils.
    boolean isSourceable(IObjectSummary slimObject);

    // Pass a resolved asset
    // Returns false if type is unknown to utils.
    boolean isSourceable(Object asset);

    // Pass a metadata class
    // Returns false if type is unknown to utils.
    boolean isSourceable(IClass slimClass);

    // Throws exception for resolution problems
    SourceSpec createSourceSpec(Object sourceable)
            throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecUtilsException;

    // Throws exception for invalid source spec
    SourceSpecSignature extractSignature(SourceSpec sourceSpec)
            throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecUtilsException;

}
