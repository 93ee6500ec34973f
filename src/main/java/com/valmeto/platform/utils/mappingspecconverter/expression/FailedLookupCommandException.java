package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.core.exception.InfaException;
import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

/**
 * An exception class, thrown when a lookup command fails.
 */
public class FailedLookupCommandException extends CheckedException {
    /**
     * Kept fixed so serialized instances stay compatible while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Wraps an existing platform exception so its message and cause carry through as a lookup
     * failure.
     */
    public FailedLookupCommandException(InfaException ex) {
        super(ex);
    }

    public FailedLookupCommandException(InfaMessage msg) {
        super(msg);
    }

    /**
     * @param messageEnum The error message to be displayed
     * @param args Arguments to be formatted as specified in the InfaMessage. 
     * @throws IllegalArgumentException if it fails to create the FailedLookupCommandException object.
     */
    public FailedLookupCommandException(InfaMessageEnum messageEnum, Object... args)
            throws com.valmeto.core.exception.IllegalArgumentException {
        // The message is formatted from the enum and args by the base class, which may itself
        // throw if the arguments do not fit the message.
        super(messageEnum, args);
    }

    /**
     * @param cause Host a reference to the nested exception.
     * @param messageEnum The InfaMessageEnum properties of the underlying error.
     * @param args Arguments to be formatted as specified in the InfaMessage. 
     * @throws IllegalArgumentException if it fails to create the FailedLookupCommandException object.
     */
    public FailedLookupCommandException(Throwable cause, InfaMessageEnum messageEnum, Object... args)
            throws com.valmeto.core.exception.IllegalArgumentException {
        // Keeps the original failure as the cause so callers can inspect the underlying error.
        super(cause, messageEnum, args);
    }

}
