package com.valmeto.platform.utils.sourcespecconverter.plugin;

import com.valmeto.metadata.common.typesystem.DataType;

/**
 * This interface is created to allow the type specific rule source spec
 * converter code to declare the signature on the rule transformation.
 */
public interface ISourceSpecSignatureBuilder {
	
	/**
	 * Setup a new source field/column to be used by the rules	
	 */
	ISourceSpecSignatureBuilder addSourceField(String fieldName,String columnName, DataType theDatatype,
			                                   long thePrecision, int theScale);
	
	/**
	 * Setup a new field processor to be used by the rules	
	 */
	ISourceSpecSignatureBuilder addFieldProcessor(String processorName);

	/**
	 * Setup a processor input as a dependency for the rule	
	 * @param inputName
	 * @param theDatatype
	 * @param thePrecision
	 * @param theScale
	 */
	ISourceSpecSignatureBuilder addProcessorInput(String inputName, DataType theDatatype,
			                                      long thePrecision, int theScale);

	/**
	 * Setup the output port for the rule
	 * @param outputName
	 * @param theDatatype
	 * @param thePrecision
	 * @param theScale
	 */
	ISourceSpecSignatureBuilder addProcessorOutput(String outputName,DataType theDatatype,
			                                       long thePrecision, int theScale);

	/**
	 * Bind input
	 * @param fieldName
	 * @param inputName
	 */
	ISourceSpecSignatureBuilder addProcessorBinding(String fieldName, String inputName);
}
