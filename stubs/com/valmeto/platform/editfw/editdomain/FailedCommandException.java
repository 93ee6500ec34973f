// Stand-in for the host platform's FailedCommandException.
package com.valmeto.platform.editfw.editdomain;

/** Thrown when a command of an edit context failed. */
public class FailedCommandException extends Exception {
    private static final long serialVersionUID = 1L;

    public FailedCommandException(String message) {
        super(message);
    }
}
