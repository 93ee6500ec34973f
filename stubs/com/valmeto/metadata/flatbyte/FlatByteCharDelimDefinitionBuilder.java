// Stand-in for the host platform's FlatByteCharDelimDefinitionBuilder.
package com.valmeto.metadata.flatbyte;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteColumn;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteDefinition;

/** Builds a character-delimited flat byte definition, one column per addColumn call, in call order. */
public class FlatByteCharDelimDefinitionBuilder {
    private final FlatByteDefinition definition = new FlatByteDefinition();

    public FlatByteCharDelimDefinitionBuilder addColumn(String name, DataType type, int precision, int scale) {
        FlatByteColumn column = new FlatByteColumn();
        column.setName(name);
        column.setType(type);
        column.setPrecision(precision);
        column.setScale(scale);
        definition.getColumns().add(column);
        return this;
    }

    public FlatByteCharDelimDefinitionBuilder columnDelimiterCharacters(String delimiters) {
        definition.setColumnDelimiter(delimiters);
        return this;
    }

    public FlatByteCharDelimDefinitionBuilder codePage(NamedElement codePage) {
        definition.setCodePage(codePage);
        return this;
    }

    public FlatByteDefinition build() {
        return definition;
    }
}
