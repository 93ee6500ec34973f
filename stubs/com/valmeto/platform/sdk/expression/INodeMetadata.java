// Stand-in for the host platform's INodeMetadata.
package com.valmeto.platform.sdk.expression;

/** A node of a parsed expression; [posBegin, posEnd) is its span in the text. */
public interface INodeMetadata {
    NodeType getType();

    int getPosBegin();

    int getPosEnd();

    String getRefName();

    String getExtFuncName();

    String getNodeToken();

    int getNumChildren();

    INodeMetadata getChild(int index);
}
