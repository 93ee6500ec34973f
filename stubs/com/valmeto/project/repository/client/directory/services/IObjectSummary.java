// Stand-in for the host platform's IObjectSummary.
package com.valmeto.project.repository.client.directory.services;

/** Summary of a repository object: its name, identity and model class name. */
public interface IObjectSummary {
    String getName();

    String getIdentity();

    String getMetaClassName();
}
