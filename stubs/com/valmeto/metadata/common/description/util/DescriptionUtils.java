// Stand-in for the host platform's DescriptionUtils.
package com.valmeto.metadata.common.description.util;

import com.valmeto.metadata.common.core.Annotation;
import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.description.Description;

/** Reads and writes an element's description: the body of its first Description annotation. */
public final class DescriptionUtils {
    public static final DescriptionUtils INSTANCE = new DescriptionUtils();

    private DescriptionUtils() {
    }

    /** The body of the first Description, or null if there is none. */
    public String getDescription(NamedElement element) {
        Description description = find(element);
        return description == null ? null : description.getBody();
    }

    /** Sets the body of the first Description, adding one if there is none. */
    public void setDescription(NamedElement element, String body) {
        Description description = find(element);
        if (description == null) {
            description = new Description();
            element.getAnnotations().add(description);
        }
        description.setBody(body);
    }

    private static Description find(NamedElement element) {
        for (Annotation annotation : element.getAnnotations()) {
            if (annotation instanceof Description) {
                return (Description) annotation;
            }
        }
        return null;
    }
}
