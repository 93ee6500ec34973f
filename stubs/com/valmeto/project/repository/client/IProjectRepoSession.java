// Stand-in for the host platform's IProjectRepoSession.
package com.valmeto.project.repository.client;

import com.valmeto.project.repository.client.directory.services.IObjectSummary;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoException;

import java.util.Set;

/** A session on one project's repository. */
public interface IProjectRepoSession {
    Set<IObjectSummary> listChildrenByType(String className, boolean deep) throws ProjectRepoException;

    Set<IObjectSummary> listAggregatorChildrenByType(String className, String aggregatorId, String aggregatorClassName)
            throws ProjectRepoException;

    Set<IObjectSummary> listAggregatorChildren(String aggregatorId, String aggregatorClassName) throws ProjectRepoException;

    Object deepFetchObjectByIdentity(String identity, String className) throws ProjectRepoException;

    Object fetchObjectByIdentity(String identity, String className);
}
