// Stand-in for the host platform's IFunctionMetadataImpl.
package com.valmeto.platform.sdk.expression;

import java.util.List;

/** Function metadata: the return operand; the argument operands are not kept. */
public class IFunctionMetadataImpl implements IFunctionMetadata {
    private final IOperandMetadata returnMetadata;

    public IFunctionMetadataImpl(IOperandMetadata returnMetadata, List<IOperandMetadata> arguments) {
        this.returnMetadata = returnMetadata;
    }

    @Override
    public IOperandMetadata getReturnMetadata() {
        return returnMetadata;
    }
}
