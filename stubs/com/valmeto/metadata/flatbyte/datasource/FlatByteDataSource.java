// Stand-in for the host platform's FlatByteDataSource.
package com.valmeto.metadata.flatbyte.datasource;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.flatbyte.datarecord.FlatByteDefinition;
import com.valmeto.metadata.flatbyte.generate.datasourceoperation.FlatByteGenerateDataSourceOperation;
import com.valmeto.metadata.flatbyte.generate.dsoconfig.FlatbyteWriterConfig;
import com.valmeto.metadata.flatbyte.parse.datasourceoperation.FlatByteParseDataSourceOperation;
import com.valmeto.metadata.flatbyte.parse.dsoconfig.FlatbyteReaderConfig;

import java.util.ArrayList;
import java.util.List;

/** A flat file data source: its file definitions and its default parser and generator with their configs. */
public class FlatByteDataSource extends DataSource {
    public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(FlatByteDataSource.class.getCanonicalName());

    private final List<FlatByteDefinition> fileDefinitions = new ArrayList<>();
    private FlatByteParseDataSourceOperation defaultParser;
    private FlatbyteReaderConfig defaultReaderConfig;
    private FlatByteGenerateDataSourceOperation defaultGenerator;
    private FlatbyteWriterConfig defaultWriterConfig;

    public List<FlatByteDefinition> getFileDefinitions() {
        return fileDefinitions;
    }

    public FlatByteParseDataSourceOperation getDefaultParser() {
        return defaultParser;
    }

    public void setDefaultParser(FlatByteParseDataSourceOperation defaultParser) {
        this.defaultParser = defaultParser;
    }

    public FlatbyteReaderConfig getDefaultReaderConfig() {
        return defaultReaderConfig;
    }

    public void setDefaultReaderConfig(FlatbyteReaderConfig defaultReaderConfig) {
        this.defaultReaderConfig = defaultReaderConfig;
    }

    public FlatByteGenerateDataSourceOperation getDefaultGenerator() {
        return defaultGenerator;
    }

    public void setDefaultGenerator(FlatByteGenerateDataSourceOperation defaultGenerator) {
        this.defaultGenerator = defaultGenerator;
    }

    public FlatbyteWriterConfig getDefaultWriterConfig() {
        return defaultWriterConfig;
    }

    public void setDefaultWriterConfig(FlatbyteWriterConfig defaultWriterConfig) {
        this.defaultWriterConfig = defaultWriterConfig;
    }
}
