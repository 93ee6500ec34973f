/*
 * Checked exception for the relational browse helpers. Each constructor passes its arguments
 * straight to CheckedException: a wrapped InfaException, a built message, or a message enum with
 * format arguments and an optional cause.
 */
package com.valmeto.platform.utils.relationalbrowse;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.core.exception.InfaException;
import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

public class HelperException 
	extends CheckedException
{
	/**
	 * For serialization versioning.
	 */
	private static final long serialVersionUID = 4231926504345529768L;

	public HelperException(InfaException ex) 
	{
		super(ex);
	}

	public HelperException(InfaMessage message) 
	    throws com.valmeto.core.exception.IllegalArgumentException 
	{
		super(message);
	}

	/**
	 * The varargs fill the message enum's pattern; getNode and the import methods of the helper
	 * interfaces declare this exception.
	 */
	public HelperException(InfaMessageEnum msgEnum, Object... args)
	    throws com.valmeto.core.exception.IllegalArgumentException
	{
		super(msgEnum, args);
	}

	public HelperException(Throwable cause, InfaMessageEnum msgEnum,
	    Object... args) 
	    throws com.valmeto.core.exception.IllegalArgumentException 
	{
		super(cause, msgEnum, args);
	}
    
} // HelperException
