package com.valmeto.platform.utils.sourcespecconverter.plugin;

import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.SourceSpec;

/**
 * This interface represents an in-place plugin facility for the
 * SourceSpec convertor. Implement this interface to add API's which
 * can build signature on a rule transformation.
 */
public interface ISourceSpecSignatureDelegate {
	/**
	 * Build the signature 
	 * @param sourceSpec
	 * @param sigBuilder
	 */
	void buildSignature(SourceSpec sourceSpec,ISourceSpecSignatureBuilder sigBuilder);

	/**
	 * Return a legal port name to be used while binding to this specific field. 
	 */
	String getBindingName(RuleFieldBinding fieldBinding);
}
