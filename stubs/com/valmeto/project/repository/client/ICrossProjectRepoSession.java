// Stand-in for the host platform's ICrossProjectRepoSession.
package com.valmeto.project.repository.client;

/** A repository session across projects; the library calls none of its members. */
public interface ICrossProjectRepoSession {
}
