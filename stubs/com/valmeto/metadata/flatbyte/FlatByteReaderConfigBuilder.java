// Stand-in for the host platform's FlatByteReaderConfigBuilder.
package com.valmeto.metadata.flatbyte;

import com.valmeto.metadata.flatbyte.parse.dsoconfig.FlatbyteReaderConfig;

/** Builds a flat file reader config from the input settings given. */
public class FlatByteReaderConfigBuilder {
    private final FlatbyteReaderConfig config = new FlatbyteReaderConfig();

    public FlatByteReaderConfigBuilder input(String directory, String fileName) {
        config.setInputDirectory(directory);
        config.setInputFileName(fileName);
        return this;
    }

    public FlatbyteReaderConfig build() {
        return config;
    }
}
