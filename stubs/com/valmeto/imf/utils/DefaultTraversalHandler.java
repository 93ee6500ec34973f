// Stand-in for the host platform's DefaultTraversalHandler.
package com.valmeto.imf.utils;

import com.valmeto.imf.icore.IObjectInfo;

/** Traversal callbacks; subclasses override what they need. */
public class DefaultTraversalHandler {
    public void onStartObject(IObjectInfo objectInfo) throws ObjectTraversorException {
    }
}
