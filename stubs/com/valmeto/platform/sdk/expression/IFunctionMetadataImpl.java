// Stand-in for the host platform's IFunctionMetadataImpl.
package com.valmeto.platform.sdk.expression;

import java.util.List;

/** Function metadata: the return operand and the argument operands. */
public class IFunctionMetadataImpl implements IFunctionMetadata {
    private final IOperandMetadata returnMetadata;
    private final List<IOperandMetadata> arguments;

    public IFunctionMetadataImpl(IOperandMetadata returnMetadata, List<IOperandMetadata> arguments) {
        this.returnMetadata = returnMetadata;
        this.arguments = arguments;
    }

    @Override
    public IOperandMetadata getReturnMetadata() {
        return returnMetadata;
    }
}
