// Stand-in for the host platform's FlatByteWriterConfigBuilder.
package com.valmeto.metadata.flatbyte;

import com.valmeto.metadata.flatbyte.generate.dsoconfig.FlatbyteWriterConfig;
import com.valmeto.metadata.flatbyte.generate.dsoconfig.MergeType;

/** Builds a flat file writer config from the output and merge settings given. */
public class FlatByteWriterConfigBuilder {
    private final FlatbyteWriterConfig config = new FlatbyteWriterConfig();

    public FlatByteWriterConfigBuilder output(String directory, String fileName) {
        config.setOutputDirectory(directory);
        config.setOutputFileName(fileName);
        return this;
    }

    public FlatByteWriterConfigBuilder merge(MergeType mergeType, String directory, String fileName) {
        config.setMergeType(mergeType);
        config.setMergeDirectory(directory);
        config.setMergeFileName(fileName);
        return this;
    }

    public FlatbyteWriterConfig build() {
        return config;
    }
}
