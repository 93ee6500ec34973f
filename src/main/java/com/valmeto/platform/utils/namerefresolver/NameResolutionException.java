/*
 * Exception raised when name-reference resolution fails, built on ObjectTraversorException. Each
 * constructor passes its arguments straight to the parent, either wrapping an InfaException or
 * building from a message enum with format arguments and an optional cause.
 */
package com.valmeto.platform.utils.namerefresolver;

import com.valmeto.core.exception.InfaException;
import com.valmeto.imf.utils.ObjectTraversorException;
import com.valmeto.messages.InfaMessageEnum;

public class NameResolutionException extends ObjectTraversorException {

	private static final long serialVersionUID = 1L;

	
	public NameResolutionException(InfaException ex) {
		super(ex);
	}

	
	public NameResolutionException(InfaMessageEnum messageEnum,
			Object... args) throws com.valmeto.core.exception.IllegalArgumentException {
		super(messageEnum, args);
	}

	
	public NameResolutionException(Throwable cause, InfaMessageEnum messageEnum,
			Object... args) throws com.valmeto.core.exception.IllegalArgumentException {
		super(cause, messageEnum, args);
	}

}
