// Stand-in for the host platform's IVisitor.
package com.valmeto.platform.sdk.expression;

/** Visits the nodes of a parsed expression. */
public interface IVisitor<T> {
    boolean init(String expression);

    boolean visitNode(INodeMetadata node);

    T getResult();
}
