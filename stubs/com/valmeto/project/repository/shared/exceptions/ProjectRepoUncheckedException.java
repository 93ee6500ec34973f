// Stand-in for the host platform's ProjectRepoUncheckedException.
package com.valmeto.project.repository.shared.exceptions;

/** Unchecked wrapper of a ProjectRepoException. */
public class ProjectRepoUncheckedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ProjectRepoUncheckedException(ProjectRepoException cause) {
        super(cause.getMessage(), cause);
    }
}
