// Stand-in for the host platform's Link.
package com.valmeto.metadata.common.mapping;

/** A link from an output field of one instance to a field of another. */
public class Link {
    private final Instance fromInstance;
    private final String fromField;
    private final Instance toInstance;
    private final String toField;

    public Link(Instance fromInstance, String fromField, Instance toInstance, String toField) {
        this.fromInstance = fromInstance;
        this.fromField = fromField;
        this.toInstance = toInstance;
        this.toField = toField;
    }

    public Instance getFromInstance() {
        return fromInstance;
    }

    public String getFromField() {
        return fromField;
    }

    public Instance getToInstance() {
        return toInstance;
    }

    public String getToField() {
        return toField;
    }
}
