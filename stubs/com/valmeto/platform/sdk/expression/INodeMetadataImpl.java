// Stand-in for the host platform's INodeMetadataImpl.
package com.valmeto.platform.sdk.expression;

import java.util.ArrayList;
import java.util.List;

/** A parsed expression node with its operand metadata and children. */
public class INodeMetadataImpl implements INodeMetadata {
    final NodeType type;
    final String nodeToken;
    final IOperandMetadata metadata;
    final List<INodeMetadataImpl> children = new ArrayList<>();
    int posBegin;
    int posEnd;
    /** The span with any enclosing parentheses, which operators over this node include. */
    int outerBegin;
    int outerEnd;

    INodeMetadataImpl(NodeType type, String nodeToken, IOperandMetadata metadata, int posBegin, int posEnd) {
        this.type = type;
        this.nodeToken = nodeToken;
        this.metadata = metadata;
        this.posBegin = posBegin;
        this.posEnd = posEnd;
        this.outerBegin = posBegin;
        this.outerEnd = posEnd;
    }

    @Override
    public NodeType getType() {
        return type;
    }

    @Override
    public int getPosBegin() {
        return posBegin;
    }

    @Override
    public int getPosEnd() {
        return posEnd;
    }

    /** The name as written, for port and map variables and named constants. */
    @Override
    public String getRefName() {
        return type == NodeType.MapVar || type == NodeType.PortVar || type == NodeType.Const ? nodeToken : null;
    }

    /** The function name as written, for external functions. */
    @Override
    public String getExtFuncName() {
        return type == NodeType.ExtFunc ? nodeToken : null;
    }

    @Override
    public String getNodeToken() {
        return nodeToken;
    }

    @Override
    public int getNumChildren() {
        return children.size();
    }

    @Override
    public INodeMetadata getChild(int index) {
        return children.get(index);
    }
}
