// Stand-in for the host platform's InfaMessage.
package com.valmeto.messages;

/** A message constant together with its arguments; the arguments may be null. */
public class InfaMessage {
    private final InfaMessageEnum messageEnum;
    private final Object[] args;

    public InfaMessage(InfaMessageEnum messageEnum, Object[] args) {
        this.messageEnum = messageEnum;
        this.args = args;
    }

    public InfaMessageEnum getMessageEnum() {
        return messageEnum;
    }

    public Object[] getArgs() {
        return args;
    }
}
