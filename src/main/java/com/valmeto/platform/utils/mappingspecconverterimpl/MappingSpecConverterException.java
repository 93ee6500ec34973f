/*
 * Checked exception for failures while converting a mapping spec. Each constructor passes its
 * arguments straight to CheckedException, either wrapping an existing InfaException or building
 * one from a message enum with format arguments and an optional cause.
 */
package com.valmeto.platform.utils.mappingspecconverterimpl;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.core.exception.InfaException;
import com.valmeto.messages.InfaMessageEnum;

public class MappingSpecConverterException extends CheckedException {

	private static final long serialVersionUID = 2L;

	
	public MappingSpecConverterException(InfaException ex) {
		super(ex);
	}

	
	public MappingSpecConverterException(InfaMessageEnum messageEnum,
			Object... args) throws com.valmeto.core.exception.IllegalArgumentException {
		super(messageEnum, args);
	}

	
	public MappingSpecConverterException(Throwable cause, InfaMessageEnum messageEnum,
			Object... args) throws com.valmeto.core.exception.IllegalArgumentException {
		super(cause, messageEnum, args);
	}

}
