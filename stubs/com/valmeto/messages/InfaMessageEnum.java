// Stand-in for the host platform's InfaMessageEnum.
package com.valmeto.messages;

import java.util.Locale;

/** A message constant: its code selects the text in a bundle, its key names it. */
public interface InfaMessageEnum {
    String getMsgCode();

    String getMsgKey();

    InfaMessage getInfaMessage();

    InfaMessage getInfaMessage(Object... args);

    String getText(Locale locale, Object... args);
}
