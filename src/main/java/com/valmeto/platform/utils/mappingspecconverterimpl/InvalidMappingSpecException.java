/*
 * Checked exception for a mapping spec that fails MappingDesigner's validation, and declared by
 * the MappingBuilder operations; each constructor only hands its arguments to CheckedException,
 * wrapping an existing InfaException, a message enum with format arguments, or those plus a cause.
 */
package com.valmeto.platform.utils.mappingspecconverterimpl;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.core.exception.InfaException;
import com.valmeto.messages.InfaMessageEnum;

public class InvalidMappingSpecException extends CheckedException {

    private static final long serialVersionUID = 1L;

    public InvalidMappingSpecException(InfaException ex) {
        super(ex);
    }

    public InvalidMappingSpecException(InfaMessageEnum messageEnum,
            Object... args) throws com.valmeto.core.exception.IllegalArgumentException {
        super(messageEnum, args);
    }

    public InvalidMappingSpecException(Throwable cause,
            InfaMessageEnum messageEnum, Object... args)
            throws com.valmeto.core.exception.IllegalArgumentException {
        super(cause, messageEnum, args);
    }
}
