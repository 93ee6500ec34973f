// Stand-in for the host platform's FlatByteCharDelimParseDSOBuilder.
package com.valmeto.metadata.flatbyte;

import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteDefinition;
import com.valmeto.metadata.flatbyte.parse.datasourceoperation.FlatByteParseDataSourceOperation;

import java.util.ArrayList;
import java.util.List;

/** Builds an operation that reads the columns of the added definitions through one read capability with one out group. */
public class FlatByteCharDelimParseDSOBuilder {
    private final List<FlatByteDefinition> definitions = new ArrayList<>();

    /** The flag is not used by the stand-in. */
    public FlatByteCharDelimParseDSOBuilder addFlatByteDefinition(FlatByteDefinition definition, boolean flag) {
        definitions.add(definition);
        return this;
    }

    public FlatByteParseDataSourceOperation build() {
        FlatByteParseDataSourceOperation dso = new FlatByteParseDataSourceOperation();
        ComplexType groupType = FlatByteAdapterUtilsImpl.mapColumns(definitions, dso.getColumnToInterfaceMap());
        DataAccessGroup group = new DataAccessGroup();
        group.setGroupType(groupType);
        ReadCapability capability = new ReadCapability();
        capability.getOutGroups().add(group);
        dso.getOwnedCapabilityTypes().add(groupType);
        dso.getOperations().add(capability);
        return dso;
    }
}
