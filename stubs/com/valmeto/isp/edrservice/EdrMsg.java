// Stand-in for the host platform's EdrMsg.
package com.valmeto.isp.edrservice;

import com.valmeto.messages.InfaMessage;
import com.valmeto.messages.InfaMessageEnum;

import java.text.MessageFormat;
import java.util.Locale;

/** Messages of the connection directory (stand-in texts). */
public enum EdrMsg implements InfaMessageEnum {
    CONNECTION_object_IS_NOT_FOUND("Connection {0} is not found.");

    private final String pattern;

    EdrMsg(String pattern) {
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
        return args == null ? pattern : new MessageFormat(pattern, locale).format(args);
    }
}
