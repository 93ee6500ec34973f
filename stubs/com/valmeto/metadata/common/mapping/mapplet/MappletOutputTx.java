// Stand-in for the host platform's MappletOutputTx.
package com.valmeto.metadata.common.mapping.mapplet;

import com.valmeto.metadata.common.transformation.AbstractTransformation;
import java.util.List;

/** The output transformation of a mapplet; outputInterfaces and txInterfaces are the same list. */
public class MappletOutputTx extends AbstractTransformation {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<MappletOutputInterface> getOutputInterfaces() {
        return (List) getTxInterfaces();
    }
}
