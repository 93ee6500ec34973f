// Stand-in for the host platform's UncheckedException.
package com.valmeto.core.exception;

import com.valmeto.messages.InfaMessageEnum;

import java.util.Locale;

/** Unchecked exception whose message is its enum's text with its arguments. */
public class UncheckedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final InfaMessageEnum messageEnum;
    private final Object[] args;

    public UncheckedException(InfaException ex) {
        this(ex, ex.getInfaMessageEnum(), ex.getMessageArguments());
    }

    public UncheckedException(InfaMessageEnum messageEnum, Object... args) {
        this(null, messageEnum, args);
    }

    public UncheckedException(Throwable cause, InfaMessageEnum messageEnum, Object... args) {
        super(cause);
        this.messageEnum = messageEnum;
        this.args = args;
    }

    public InfaMessageEnum getInfaMessageEnum() {
        return messageEnum;
    }

    public Object[] getMessageArguments() {
        return args;
    }

    @Override
    public String getMessage() {
        return messageEnum.getText(Locale.getDefault(), args);
    }
}
