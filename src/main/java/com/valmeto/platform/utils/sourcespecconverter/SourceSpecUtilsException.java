/*
 * Counterpart of SourceSpecConverterException for errors in source-spec creation and signature
 * extraction, but it extends UncheckedException rather than CheckedException. Each constructor
 * passes its arguments straight to the superclass.
 */
package com.valmeto.platform.utils.sourcespecconverter;

import com.valmeto.core.exception.InfaException;
import com.valmeto.core.exception.UncheckedException;
import com.valmeto.messages.InfaMessageEnum;

public class SourceSpecUtilsException extends UncheckedException {

    private static final long serialVersionUID = 2L;

    public SourceSpecUtilsException(InfaException infaex) {
        super(infaex);
    }

    public SourceSpecUtilsException(InfaMessageEnum msg, Object... msgargs)
            throws com.valmeto.core.exception.IllegalArgumentException {
        super(msg, msgargs);
    }

    public SourceSpecUtilsException(Throwable cause, InfaMessageEnum msg, Object... msgargs)
            throws com.valmeto.core.exception.IllegalArgumentException {
        super(cause, msg, msgargs);
    }
}
