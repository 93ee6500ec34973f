// Stand-in for the host platform's FlatByteGenerateDSOBuilder.
package com.valmeto.metadata.flatbyte;

import com.valmeto.metadata.common.datasourceoperation.WriteCapability;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteDefinition;
import com.valmeto.metadata.flatbyte.generate.datasourceoperation.FlatByteGenerateDataSourceOperation;

import java.util.ArrayList;
import java.util.List;

/** Builds an operation that writes the columns of the added definitions through one write capability. */
public class FlatByteGenerateDSOBuilder {
    private final List<FlatByteDefinition> definitions = new ArrayList<>();

    /** The flag is kept by the host; the stand-in does not use it. */
    public FlatByteGenerateDSOBuilder addFlatByteDefinition(FlatByteDefinition definition, boolean flag) {
        definitions.add(definition);
        return this;
    }

    public FlatByteGenerateDataSourceOperation build() {
        FlatByteGenerateDataSourceOperation dso = new FlatByteGenerateDataSourceOperation();
        WriteCapability capability = new WriteCapability();
        dso.getOwnedCapabilityTypes().add(FlatByteAdapterUtilsImpl.mapColumns(definitions, dso.getColumnToInterfaceMap()));
        dso.getOperations().add(capability);
        return dso;
    }
}
