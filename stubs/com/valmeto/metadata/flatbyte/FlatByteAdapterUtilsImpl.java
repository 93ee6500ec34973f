// Stand-in for the host platform's FlatByteAdapterUtilsImpl.
package com.valmeto.metadata.flatbyte;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteColumn;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteDefinition;
import com.valmeto.metadata.flatbyte.datasourceoperation.ColumnFeature;
import com.valmeto.metadata.seed.flatbyte.FlatFileTypeSystem;
import com.valmeto.metadata.seed.platform.Platform;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Entry point to the flat byte builders; it also maps definition columns onto platform-typed interface features. */
public class FlatByteAdapterUtilsImpl {
    private static final FlatByteAdapterUtilsImpl INSTANCE = new FlatByteAdapterUtilsImpl();

    /** Flat file type to the platform type of the feature that carries it. */
    private static final Map<DataType, DataType> PLATFORM_TYPES = new IdentityHashMap<>();

    static {
        PLATFORM_TYPES.put(FlatFileTypeSystem.stringDT, Platform.stringDT);
        PLATFORM_TYPES.put(FlatFileTypeSystem.intDT, Platform.integerDT);
        PLATFORM_TYPES.put(FlatFileTypeSystem.bigIntegerDT, Platform.bigIntegerDT);
        PLATFORM_TYPES.put(FlatFileTypeSystem.datetimeDT, Platform.dateDT);
        PLATFORM_TYPES.put(FlatFileTypeSystem.doubleDT, Platform.doubleDT);
        PLATFORM_TYPES.put(FlatFileTypeSystem.numberDT, Platform.decimalDT);
    }

    public static FlatByteAdapterUtilsImpl getInstance() {
        return INSTANCE;
    }

    public FlatByteCharDelimDefinitionBuilder createCharDelimFlatByteDefinition() {
        return new FlatByteCharDelimDefinitionBuilder();
    }

    public FlatByteGenerateDSOBuilder createGenerateFlatByte() {
        return new FlatByteGenerateDSOBuilder();
    }

    public FlatByteCharDelimParseDSOBuilder createCharDelimParseFlatByte() {
        return new FlatByteCharDelimParseDSOBuilder();
    }

    public FlatByteWriterConfigBuilder createFlatByteWriterConfig() {
        return new FlatByteWriterConfigBuilder();
    }

    public FlatByteReaderConfigBuilder createFlatByteReaderConfig() {
        return new FlatByteReaderConfigBuilder();
    }

    /**
     * Creates one feature per column of the definitions, in order, named after the column and typed with its platform
     * type; adds each column/feature pair to columnToInterfaceMap and returns a type listing the same features.
     */
    static ComplexType mapColumns(List<FlatByteDefinition> definitions, List<ColumnFeature> columnToInterfaceMap) {
        ComplexType type = new ComplexType();
        for (FlatByteDefinition definition : definitions) {
            for (FlatByteColumn column : definition.getColumns()) {
                StructuralFeature feature = new StructuralFeature();
                feature.setName(column.getName());
                feature.setType(PLATFORM_TYPES.get(column.getType()));
                feature.setPrecision(column.getPrecision());
                feature.setScale(column.getScale());
                type.getFeatures().add(feature);
                ColumnFeature columnFeature = new ColumnFeature();
                columnFeature.setColumn(column);
                columnFeature.setFeature(feature);
                columnToInterfaceMap.add(columnFeature);
            }
        }
        return type;
    }
}
