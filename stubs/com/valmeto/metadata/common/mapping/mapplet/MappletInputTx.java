// Stand-in for the host platform's MappletInputTx.
package com.valmeto.metadata.common.mapping.mapplet;

import com.valmeto.metadata.common.transformation.AbstractTransformation;
import java.util.List;

/** The input transformation of a mapplet; inputInterfaces and txInterfaces are the same list. */
public class MappletInputTx extends AbstractTransformation {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<MappletInputInterface> getInputInterfaces() {
        return (List) getTxInterfaces();
    }
}
