// Stand-in for the host platform's FlatbyteWriterConfig.
package com.valmeto.metadata.flatbyte.generate.dsoconfig;

import com.valmeto.metadata.common.dsoconfig.DSORuntimeConfig;

/** Where a flat file is written, and how partial outputs are merged. */
public class FlatbyteWriterConfig extends DSORuntimeConfig {
    private String outputDirectory;
    private String outputFileName;
    private MergeType mergeType;
    private String mergeDirectory;
    private String mergeFileName;

    public void setOutputDirectory(String outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public void setMergeType(MergeType mergeType) {
        this.mergeType = mergeType;
    }

    public void setMergeDirectory(String mergeDirectory) {
        this.mergeDirectory = mergeDirectory;
    }

    public void setMergeFileName(String mergeFileName) {
        this.mergeFileName = mergeFileName;
    }
}
