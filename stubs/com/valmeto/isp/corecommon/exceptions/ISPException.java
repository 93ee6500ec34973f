// Stand-in for the host platform's ISPException.
package com.valmeto.isp.corecommon.exceptions;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.messages.InfaMessageEnum;

/** Checked failure of a platform service. */
public class ISPException extends CheckedException {
    private static final long serialVersionUID = 1L;

    public ISPException(InfaMessageEnum messageEnum, Object... args) {
        super(messageEnum, args);
    }
}
