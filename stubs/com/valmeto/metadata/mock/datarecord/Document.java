// Stand-in for the host platform's Document.
package com.valmeto.metadata.mock.datarecord;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;

import java.util.ArrayList;
import java.util.List;

/** A mock SDK document: a named container of records. */
public class Document {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(Document.class.getCanonicalName());

    private String name;
    private final List<Record> records = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Record> getRecords() {
        return records;
    }
}
