// Stand-in for the host platform's CheckedException.
package com.valmeto.core.exception;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

/** Checked exception built from a message enum, a message or another InfaException. */
public class CheckedException extends InfaException {
    private static final long serialVersionUID = 1L;

    public CheckedException(InfaException ex) {
        super(ex, ex.getInfaMessageEnum(), ex.getMessageArguments());
    }

    public CheckedException(InfaMessage message) {
        super(message.getMessageEnum(), message.getArgs());
    }

    public CheckedException(InfaMessageEnum messageEnum, Object... args) {
        super(messageEnum, args);
    }

    public CheckedException(Throwable cause, InfaMessageEnum messageEnum, Object... args) {
        super(cause, messageEnum, args);
    }
}
