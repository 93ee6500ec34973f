// Stand-in for the host platform's ResourcePersistor.
package com.valmeto.platform.editfw.persistence;

/** Persists the resources of an edit domain. */
public interface ResourcePersistor {
}
