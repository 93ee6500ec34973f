// Stand-in for the host platform's EdrServiceException.
package com.valmeto.isp.edrservice;

import com.valmeto.isp.corecommon.exceptions.ISPException;
import com.valmeto.messages.InfaMessageEnum;

/** Checked failure of the connection directory. */
public class EdrServiceException extends ISPException {
    private static final long serialVersionUID = 1L;

    public EdrServiceException(InfaMessageEnum messageEnum, Object... args) {
        super(messageEnum, args);
    }
}
