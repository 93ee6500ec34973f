// Stand-in for the host platform's IProjectRepoAdminSession.
package com.valmeto.project.repository.client;

/** An administrative repository session; the library calls none of its members. */
public interface IProjectRepoAdminSession {
}
