package com.valmeto.platform.utils.relationalbrowse.plugin;

import java.util.List;
import java.util.Set;

/**
 * Per-type description of browse nodes. isRecognized should be checked first, since the other
 * methods assume an object this adapter owns.
 */
public interface IObjectHelperAdapter {

	/**
	 * @return true if the object is owned/understood by this adapter
	 */
	boolean isRecognized(Object object);

	/**
	 * @return a set of relationship names that can be accessed from nodes of this type.
	 */
	Set<String> getKnownRelationships(Object node);

	/**
	 * Returns the indices of DSO Record Fields that are related to node via a given relationship
	 */
	List<Integer> getRelatedDSOColumnIndices(Object node, String relationship);

	/**
	 * @returns a description of the object
	 */
	String getDescription(Object object);

	/**
	 * @returns a display name suitable for IDE display
	 */
	String getDisplayName(Object object);

	/**
	 * @return whether this object can be previewed
	 */
	boolean isPreviewable(Object object);

	/**
	 * @return whether this object can be "imported" -- ie, converted to a DataSourceOperation
	 */
	boolean isImportable(Object object);
}
