// Stand-in for the host platform's ProjectRepoException.
package com.valmeto.project.repository.shared.exceptions;

/** Checked failure of a repository session call. */
public class ProjectRepoException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProjectRepoException(String message) {
        super(message);
    }
}
