// Stand-in for the host platform's FlatByteGenerateDSOBuilder.
package com.valmeto.metadata.flatbyte;

import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.WriteCapability;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteDefinition;
import com.valmeto.metadata.flatbyte.generate.datasourceoperation.FlatByteGenerateDataSourceOperation;

import java.util.ArrayList;
import java.util.List;

/** Builds an operation that writes the columns of the added definitions through one write capability with one in group. */
public class FlatByteGenerateDSOBuilder {
    private final List<FlatByteDefinition> definitions = new ArrayList<>();

    /** The flag is not used by the stand-in. */
    public FlatByteGenerateDSOBuilder addFlatByteDefinition(FlatByteDefinition definition, boolean flag) {
        definitions.add(definition);
        return this;
    }

    public FlatByteGenerateDataSourceOperation build() {
        FlatByteGenerateDataSourceOperation dso = new FlatByteGenerateDataSourceOperation();
        ComplexType groupType = FlatByteAdapterUtilsImpl.mapColumns(definitions, dso.getColumnToInterfaceMap());
        DataAccessGroup group = new DataAccessGroup();
        group.setGroupType(groupType);
        WriteCapability capability = new WriteCapability();
        capability.getInGroups().add(group);
        dso.getOwnedCapabilityTypes().add(groupType);
        dso.getOperations().add(capability);
        return dso;
    }
}
