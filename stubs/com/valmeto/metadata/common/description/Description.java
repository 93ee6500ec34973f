// Stand-in for the host platform's Description.
package com.valmeto.metadata.common.description;

import com.valmeto.metadata.common.core.Annotation;

/** An annotation holding an object's description text. */
public class Description extends Annotation {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
