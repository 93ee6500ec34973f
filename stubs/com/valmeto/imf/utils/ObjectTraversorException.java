// Stand-in for the host platform's ObjectTraversorException.
package com.valmeto.imf.utils;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.core.exception.InfaException;
import com.valmeto.messages.InfaMessageEnum;

/** Raised by a traversal handler to stop an object traversal. */
public class ObjectTraversorException extends CheckedException {
    private static final long serialVersionUID = 1L;

    public ObjectTraversorException(InfaException ex) {
        super(ex);
    }

    public ObjectTraversorException(InfaMessageEnum messageEnum, Object... args) {
        super(messageEnum, args);
    }

    public ObjectTraversorException(Throwable cause, InfaMessageEnum messageEnum, Object... args) {
        super(cause, messageEnum, args);
    }
}
