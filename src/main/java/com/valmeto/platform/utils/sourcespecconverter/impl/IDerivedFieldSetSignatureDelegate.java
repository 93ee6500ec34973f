package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.metadata.common.sourcespec.DerivedFieldSet;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecUtilsException;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureBuilder;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;

/**
 * An interface to build source spec signatures
 */
public interface IDerivedFieldSetSignatureDelegate {
    /**
     * builds a signature given a derived field set
     * 
     * @param derivedFieldSet
     * @param sourceSignature
     * @param sourceSigDelegate
     * @param builder
     * @throws com.valmeto.core.exception.IllegalArgumentException
     * @throws SourceSpecUtilsException 
     */
    void buildSignature(DerivedFieldSet derivedFieldSet,
            SourceSpecSignature sourceSignature,
            ISourceSpecSignatureDelegate sourceSigDelegate,
            ISourceSpecSignatureBuilder builder)
            throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecUtilsException;
}
