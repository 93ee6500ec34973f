/*
 * Answers browse-tree questions about Documents and Records. Records are named, described,
 * previewable and importable, while Documents are named, have an empty description and can be
 * neither previewed nor imported. No relationships are reported for any object.
 */
package com.valmeto.platform.utils.relationalbrowse.sdk;

import com.valmeto.metadata.mock.datarecord.Document;
import com.valmeto.metadata.mock.datarecord.Record;
import com.valmeto.metadata.sdk.sourcedataobject.SDKSourceDataObject;
import com.valmeto.platform.utils.relationalbrowse.plugin.IObjectHelperAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SDKObjectHelperAdapterImpl implements IObjectHelperAdapter {
    @Override
    public boolean isRecognized(Object object) {
        // SDKSourceDataObject is recognized too, but getDisplayName, getDescription, isPreviewable
        // and isImportable accept only Document and Record and throw IllegalArgumentException for
        // anything else.
        if((object instanceof Record) || (object instanceof Document) || (object instanceof SDKSourceDataObject)) {
            return true;
        }
        return false;
    }

    @Override
    public Set<String> getKnownRelationships(Object object) {
        return Collections.<String>emptySet();
    }

    @Override
    public List<Integer> getRelatedDSOColumnIndices(Object object,
                                                    String relationshipType) {
        // Since getKnownRelationships is always empty, every relationship type is rejected here.
        throw new IllegalArgumentException("Unknown relationship type: "+relationshipType);
    }

    @Override
    public String getDisplayName(Object node) {
        if(node instanceof Document) {
            Document documentObject = (Document) node;
            return documentObject.getName();
        } else if(node instanceof Record) {
            Record recordObject = (Record) node;
            return recordObject.getName();
        }
        throw new IllegalArgumentException("Corrupt object node provided?");
    }

    @Override
    public String getDescription(Object node) {
        if(node instanceof Document) {
            return "";
        } else if(node instanceof Record) {
            Record recordObject = (Record) node;
            // Records loaded through the connection helper's getNode get a default text when they
            // had none, so for them this is non-null.
            return recordObject.getDescription();
        }
        throw new IllegalArgumentException("Unrecognized object node provided?");
    }

    @Override
    public boolean isPreviewable(Object object) {
        if(object instanceof Record) {
            return true;
        } else if(object instanceof Document) {
            return false;
        }
        throw new IllegalArgumentException("Unrecognized object node provided?");
    }

    @Override
    public boolean isImportable(Object object) {

        if (object instanceof Record) {
            return true;
        } else if (object instanceof Document){
            return false;
        }
        throw new IllegalArgumentException("Unrecognized object node provided?");
    }
}
