// Stand-in for the host platform's MappletTx.
package com.valmeto.metadata.common.mapping.mapplet;

import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.transformation.AbstractTransformation;

/** The transformation of an instance of a mapplet; it mirrors the mapplet's groups. */
public class MappletTx extends AbstractTransformation {
    private Mapping mapplet;

    public void setMapplet(Mapping mapplet) {
        this.mapplet = mapplet;
    }
}
