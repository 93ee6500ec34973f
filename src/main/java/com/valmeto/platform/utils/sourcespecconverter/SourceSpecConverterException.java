/*
 * Checked exception for conversion failures. It is built either by wrapping an existing
 * InfaException or from a message enum constant with format arguments and an optional cause, and
 * all of these are passed straight to CheckedException.
 */
package com.valmeto.platform.utils.sourcespecconverter;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.core.exception.InfaException;
import com.valmeto.messages.InfaMessageEnum;

public class SourceSpecConverterException extends CheckedException {

    /**
     * Keep this fixed, since changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2L;

    public SourceSpecConverterException(InfaException infaex) {
        super(infaex);
    }

    public SourceSpecConverterException(InfaMessageEnum msg, Object... msgargs)
            throws com.valmeto.core.exception.IllegalArgumentException {
        super(msg, msgargs);
    }

    public SourceSpecConverterException(Throwable cause, InfaMessageEnum msg, Object... msgargs)
            throws com.valmeto.core.exception.IllegalArgumentException {
        super(cause, msg, msgargs);
    }
}
