// Stand-in for the host platform's MappletSourceSpec.
package com.valmeto.metadata.common.sourcespec.mapplet;

import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.sourcespec.SourceSpec;

/** A source spec reading the outputs of a mapplet. */
public class MappletSourceSpec extends SourceSpec {
    private Mapping sourceMapplet;

    public Mapping getSourceMapplet() {
        return sourceMapplet;
    }

    public void setSourceMapplet(Mapping sourceMapplet) {
        this.sourceMapplet = sourceMapplet;
    }
}
