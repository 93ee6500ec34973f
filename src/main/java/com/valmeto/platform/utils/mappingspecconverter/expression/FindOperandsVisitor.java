package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.platform.sdk.expression.INodeMetadata;
import com.valmeto.platform.sdk.expression.IVisitor;
import com.valmeto.platform.sdk.expression.NodeType;

import java.util.HashSet;
import java.util.Set;

/**
 * This class extends the IVisitor interface.
 * The visitor responsibility is to find the operand(s)
 * used in an expression.
 */
public class FindOperandsVisitor implements IVisitor<Set<String>> {
    private boolean finalized = false;
    private String originalExpression = null;
    private Set<String> operands = new HashSet<String>();

    /**
     * @param exprStr the expression string to find the port names within
     * @returns a boolean representing if the visitor is initialised successfully
     */
    public boolean init(String exprStr) {
        // Offsets reported by nodes are taken against this string, so it must be the same text the
        // parser walks.
        originalExpression = exprStr;
        // Set here so that visiting or reading results before init fails fast instead of reading a
        // null expression.
        finalized = true;
        return true;
    }

    /**
     * Get all operands found in an expression.
     *
     * @return the list of operand (port) names found in the expression
     */
    @Override
    public Set<String> getResult() {
        // The set is returned directly, not copied, so later visits keep adding to what the caller
        // holds.
        if (!finalized)
            throw new IllegalStateException("Failed to get the list of operands before the visitor is initialized.");

        return operands;
    }

    /**
     * Identifies the operands of an expression.
     * This is called while parsing the expression.
     *
     * @param node of the expression
     * @return a boolean indicating whether the visitNode was successful or not
     *
     * @throws IllegalStateException if the visitor is not initialized
     */
    public boolean visitNode(INodeMetadata node) {
        if (!finalized)
            throw new IllegalStateException("Failed to parse the expression. Cannot visit nodes until initialized.");

        NodeType nodeType = node.getType();
        if (nodeType == NodeType.PortVar) {
            // Port names come from the source text, trimmed of whitespace, so their spelling and
            // case are kept as written; two spellings that differ only in case count as two
            // operands.
            String operand = originalExpression.substring(node.getPosBegin(), node.getPosEnd()).trim();
            // A set, so a port referenced several times is reported once.
            operands.add(operand);
        }
        return true;
    }
}

// EOF
