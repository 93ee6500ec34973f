// Stand-in for the host platform's SecurityCapabilityException.
package com.valmeto.repository.shared.exceptions;

/** Checked failure raised when the caller lacks a security capability. */
public class SecurityCapabilityException extends Exception {
    private static final long serialVersionUID = 1L;
}
