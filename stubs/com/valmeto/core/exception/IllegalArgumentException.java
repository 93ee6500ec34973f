// Stand-in for the host platform's IllegalArgumentException.
package com.valmeto.core.exception;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

import java.util.Locale;

/** Unchecked exception for a null or unexpected argument. */
public class IllegalArgumentException extends UncheckedException {
    private static final long serialVersionUID = 1L;

    /** The host's own texts for the two factories. */
    enum Msg implements InfaMessageEnum {
        NULL_ARGUMENT("Argument {0} must not be null."),
        UNEXPECTED_ARGUMENT_VALUE("Argument {0} has the unexpected value {2}; expected {1}.");

        private final String pattern;

        Msg(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public String getMsgCode() {
            return name();
        }

        @Override
        public String getMsgKey() {
            return name();
        }

        @Override
        public InfaMessage getInfaMessage() {
            return new InfaMessage(this, null);
        }

        @Override
        public InfaMessage getInfaMessage(Object... args) {
            return new InfaMessage(this, args);
        }

        @Override
        public String getText(Locale locale, Object... args) {
            return args == null ? pattern : new java.text.MessageFormat(pattern, locale).format(args);
        }
    }

    public IllegalArgumentException(InfaMessageEnum messageEnum, Object[] args) {
        super(messageEnum, args);
    }

    public static IllegalArgumentException createNullArgumentException(String argumentName) {
        return new IllegalArgumentException(Msg.NULL_ARGUMENT, new Object[] {argumentName});
    }

    public static IllegalArgumentException createUnexpectedArgumentValueException(String argumentName,
            String expected, Object value) {
        return new IllegalArgumentException(Msg.UNEXPECTED_ARGUMENT_VALUE,
                new Object[] {argumentName, expected, value});
    }
}
