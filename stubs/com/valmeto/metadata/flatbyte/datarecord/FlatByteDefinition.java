// Stand-in for the host platform's FlatByteDefinition.
package com.valmeto.metadata.flatbyte.datarecord;

import com.valmeto.metadata.common.core.NamedElement;

import java.util.ArrayList;
import java.util.List;

/** A flat file layout: its columns, column delimiter and code page. */
public class FlatByteDefinition extends NamedElement {
    private final List<FlatByteColumn> columns = new ArrayList<>();
    private String columnDelimiter;
    private NamedElement codePage;

    public List<FlatByteColumn> getColumns() {
        return columns;
    }

    public void setColumnDelimiter(String columnDelimiter) {
        this.columnDelimiter = columnDelimiter;
    }

    public void setCodePage(NamedElement codePage) {
        this.codePage = codePage;
    }
}
