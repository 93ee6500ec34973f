// Stand-in for the host platform's MetadataExtensionAnnotation.
package com.valmeto.metadata.sdk.medomain;

import com.valmeto.metadata.common.core.Annotation;

import java.util.ArrayList;
import java.util.List;

/** An annotation holding metadata extension attributes. */
public class MetadataExtensionAnnotation extends Annotation {
    private final List<MetadataExtensionAttribute> attributes = new ArrayList<>();

    public List<MetadataExtensionAttribute> getAttributes() {
        return attributes;
    }
}
