// Stand-in for the host platform's MergeType.
package com.valmeto.metadata.flatbyte.generate.dsoconfig;

/** How the partial outputs of a flat file write are merged. */
public enum MergeType {
    noMerge
}
