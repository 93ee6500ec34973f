package com.valmeto.platform.utils.sourcespecconverter.plugin;

/**
 * This interface defines how the SourceSpec converter finds delegation of a 
 * specific source specification to translate to Mapplet. It allows a type
 * specific extensibility to the core platform utility.
 */
public interface ISourceSpecUtilDelegateRegistry {

	/**
	 * Fetch ISourceableFactoryDelegate for specific source type
	 */
	public ISourceableFactoryDelegate getSourceableFactoryDelegate(String typename);
	
	/**
	 * Fetch ISourceSpecSignatureDelegate for specific source type
	 */
	public ISourceSpecSignatureDelegate getSignatureDelegate(String typename);

}
