// Stand-in for the host platform's FlatbyteReaderConfig.
package com.valmeto.metadata.flatbyte.parse.dsoconfig;

import com.valmeto.metadata.common.dsoconfig.DSORuntimeConfig;

/** Where a flat file is read from. */
public class FlatbyteReaderConfig extends DSORuntimeConfig {
    private String inputDirectory;
    private String inputFileName;

    public void setInputDirectory(String inputDirectory) {
        this.inputDirectory = inputDirectory;
    }

    public String getInputFileName() {
        return inputFileName;
    }

    public void setInputFileName(String inputFileName) {
        this.inputFileName = inputFileName;
    }
}
