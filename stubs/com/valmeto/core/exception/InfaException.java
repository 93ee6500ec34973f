// Stand-in for the host platform's InfaException.
package com.valmeto.core.exception;

import com.valmeto.messages.InfaMessageEnum;

import java.util.Locale;

/** Checked base exception whose message is its enum's text with its arguments. */
public class InfaException extends Exception {
    private static final long serialVersionUID = 1L;

    private final InfaMessageEnum messageEnum;
    private final Object[] args;

    public InfaException(InfaMessageEnum messageEnum, Object... args) {
        this(null, messageEnum, args);
    }

    public InfaException(Throwable cause, InfaMessageEnum messageEnum, Object... args) {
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
