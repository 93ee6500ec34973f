/*
 * Declares the factory operations for opening repository sessions: an admin session with no
 * argument or with one string, and a cross-project session addressed by repository name and
 * project path.
 */
package com.valmeto.platform.utils.repository;

import com.valmeto.project.repository.client.ICrossProjectRepoSession;
import com.valmeto.project.repository.client.IProjectRepoAdminSession;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoException;
import com.valmeto.repository.shared.exceptions.SecurityCapabilityException;

public interface PRSSessionFactoryWrapper {

    /*
     * service helpers
     */
    IProjectRepoAdminSession newProjectAdminSession() throws SecurityCapabilityException, ProjectRepoException;

    /**
     * Overload taking a single string whose meaning the interface does not fix.
     */
    IProjectRepoAdminSession newProjectAdminSession(String string)
            throws SecurityCapabilityException, ProjectRepoException;

    ICrossProjectRepoSession newCrossProjectSession(String repoName, String projectPath)
            throws SecurityCapabilityException, ProjectRepoException;

}
