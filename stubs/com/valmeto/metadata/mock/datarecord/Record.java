// Stand-in for the host platform's Record.
package com.valmeto.metadata.mock.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

import java.util.ArrayList;
import java.util.List;

/** A mock SDK record: a name, a description and its attributes. */
public class Record {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(Record.class.getCanonicalName());

    private String name;
    private String description;
    private final List<Attribute> attributes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }
}
