/*
 * Asks about a browsed node: whether it is recognized, its display name, description and known
 * relationships, related column indices, and whether it can be previewed or imported.
 */
package com.valmeto.platform.utils.relationalbrowse;

import java.util.List;
import java.util.Set;

public interface IObjectHelper
{
	boolean isRecognized(Object child);

	String getDisplayName(Object child);
	
	String getDescription(Object child);
	
	Set<String> getKnownRelationships(Object node);
	
	List<Integer> getRelatedDSOColumnIndices(Object node, String relationships);
	
	boolean isPreviewable(Object node);

	boolean isImportable(Object node);
}
