package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.platform.sdk.expression.INodeMetadata;
import com.valmeto.platform.sdk.expression.IVisitor;
import com.valmeto.platform.sdk.expression.NodeType;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * This class extends IVisitor interface to re-write the
 * operands of an expression.
 * The visitor substitutes the operands within an expression,
 * with its corresponding value provided by the caller.
 * 
 * @param <E> the transformation handle type
 */
public class OperandNameManglingVisitor<E> implements IVisitor<String> {
    private boolean finalized = false;
    private class OperandLocation {
        private int startPosition;
        private int endPosition;

        public OperandLocation(int _start, int _end) {
            startPosition = _start;
            endPosition = _end;
        }
    }

    /**
     * Lookup and user defined function calls are rewritten by this delegate first; operand
     * positions here are then shifted to match its output.
     */
    private ExternalFunctionsVisitor<E> lookupVisitor = 
        new ExternalFunctionsVisitor<E>();
    /**
     * Keys are upper-cased so matching against referenced ports ignores case.
     */
    private Map<String, String> replacementMap = 
        new HashMap<String, String>();
    // mapping from port referenced to the name and location (start and end position)
    private Map<String,List<OperandLocation>> referencedPorts = 
        new HashMap<String,List<OperandLocation>>();

    /**
     * Set the builder used to add unconnected lookups.
     *
     * @param _lookupBuilder a LookupBuilder object
     */
    public void initLookupBuilder(LookupBuilder<E> _lookupBuilder) {
        // Configuration calls after init are silently ignored, so all setup must happen before
        // init.
        if (!finalized) {
            lookupVisitor.initLookupBuilder(_lookupBuilder);
        }
    }

    /**
     * Set the handle (of type E) of the transformation which contains the port variable
     *
     * @param txHndl - handle (of type E) of the transformation which contains the port variable
     */
    public void initTxForVariablePort(E txHndl) {
        if (!finalized) {
            lookupVisitor.initTxForVariablePort(txHndl);
        }
    }

    /**
     * Return the list of user defined functions that are used
     * in the expression while parsing the expression.
     * 
     * @return list of user defined functions that are used in the expression
     */
    public Set<UserDefinedFunction> getUserDefinedFunctions() {
        if (!finalized) {
            throw new IllegalStateException("Failed to get list of UserDefinedFunctions from the until visitor is initialized.");
        }

        return lookupVisitor.getResult();
    }

    /**
     * Set the repo session for the user defined functions.
     *
     * @param lookupProjectSession
     */
    public synchronized void addRepoService(IProjectRepoSession lookupProjectSession) {
        if (!finalized) {
            lookupVisitor.addRepoService(lookupProjectSession);
        }
    }

    /**
     * Set the DataSourceOperation.
     *
     * @param dso DataSourceOperation
     */
    public synchronized void addDSO(DataSourceOperation dso) {
        if (!finalized) {
            lookupVisitor.addDSO(dso);
        }
    }

    /**
     * Set the user defined functions that are to be accessed.
     *
     * @param udf user defined function
     */
    public synchronized void addUserDefinedFunction(UserDefinedFunction udf) {
        if (!finalized) {
            lookupVisitor.addUserDefinedFunction(udf);
        }
    }

    /**
     * Substitute the variable port, represented by oldStr, with the new value newStr
     * in the expression while parsing.
     *
     * @param oldStr old string
     * @param newStr new string
     */
    public synchronized void addSubstitution(String oldStr, String newStr) {
        if (!finalized) {
            // A later call for the same name in any case replaces the earlier value.
            replacementMap.put(oldStr.toUpperCase(), newStr);
            // The delegate also receives the substitution so operands inside lookup calls are
            // rewritten there.
            lookupVisitor.addOperandSubstitution(oldStr, newStr);
        }
    }

    /**
     * @param origExpr expression string
     * @returns a boolean representing if the visitor is initialized successfully
     */
    public boolean init(String origExpr) {
    	lookupVisitor.init(origExpr);

        // Clears positions left from a previous expression so they are not applied to the new one.
        referencedPorts.clear();
        
        finalized = true;
        
        return true;
    }

    /**
     * Re-writes the expression string after computing the operand substitution.
     *
     * @return re-written expression string
     */
    @Override
    public String getResult() {
    		if (!finalized) {
    			throw new IllegalStateException ("Failed to parse the expression. " + 
    					"Cannot re-write the expression until visitor is initialized.");
    		}
    		
    	    // Positions recorded in visitNode are offsets into this rewritten text, not the
    	    // original expression.
    	    String expressionString = lookupVisitor.getRewrittenExpression ();

        PriorityQueue<Replacement> replacementQueue = new PriorityQueue<Replacement>();

        for (java.util.Map.Entry<String,String> portMapping : replacementMap.entrySet()) {
            // A port referenced only inside lookup calls has no entry and is skipped, since the
            // delegate already handled it.
            List<OperandLocation> locationList = referencedPorts.get(portMapping.getKey().toUpperCase());
            if (locationList == null) {
                // The port is not referenced outside of a lookup function
                continue;
            }
            for (OperandLocation location : locationList) {
                replacementQueue.add(new Replacement(portMapping.getKey(), portMapping.getValue(),
                            location.startPosition, location.endPosition));
            }
        }
        Replacement replacement;

        StringBuilder expressionBuf = new StringBuilder(expressionString);

        // Replacements come out highest start position first, so replacing one never shifts the
        // offsets of those still queued. For example, with operands at 10 and 2, replacing at 10
        // first leaves position 2 valid.
        while ((replacement = replacementQueue.poll()) != null) {
            // Parentheses keep the substituted text grouped as one operand, so an expression like
            // a+b replacing X in X*2 still evaluates as (a+b)*2.
            String newStr = "(" + replacement.replacement + ")";
            expressionBuf.replace(replacement.startPos, replacement.endPos, newStr);
        }

        // Cleared so a second getResult call does not apply the same replacements again.
        referencedPorts.clear();

        return expressionBuf.toString();
    }

    /**
     * Substitutes the operands (represented by postion) within the expression string.
     *
     * @param node of the expression
     * @return a boolean indicating whether the visit was successful
     * @throws IllegalStateException if the visitor is not initialized
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public boolean visitNode(INodeMetadata node) {
    		if (!finalized) {
    			throw new IllegalStateException ("Failed to parse the expression. " + 
    					"Cannot visit nodes until initialized.");
    		}
    		
    		// The delegate must see the node first so its list of lookup rewrites is current for
    		// the offset calculation below.
    		boolean lookupVisitNode = lookupVisitor.visitNode(node);

        if (node.getType() == NodeType.PortVar) {
            int nodePosBegin = node.getPosBegin();
            int nodePosEnd = node.getPosEnd();

            PriorityQueue<ExternalFunctionsVisitor.LookupFunctionRef> lookupFunctionRef = 
                (PriorityQueue<ExternalFunctionsVisitor.LookupFunctionRef>) (PriorityQueue) lookupVisitor.getLookupFunctionRefs();
            Iterator<ExternalFunctionsVisitor.LookupFunctionRef> itr = lookupFunctionRef.iterator();
            ExternalFunctionsVisitor.LookupFunctionRef containingLookupFunction = null;

            int positionOffset = 0;
            while (itr.hasNext()) {
                ExternalFunctionsVisitor.LookupFunctionRef lookupFnc = itr.next();
                // Only a lookup call that strictly encloses the operand counts as containing it;
                // that operand is rewritten by the delegate and skipped here.
                if (lookupFnc.startPos < nodePosBegin && lookupFnc.endPos > nodePosEnd) {
                    containingLookupFunction = lookupFnc;
                } else if (lookupFnc.endPos <= nodePosBegin) {
                    // Each lookup rewrite ending before the operand shifts it by the length
                    // change. For example, a call growing from 10 to 14 characters adds 4; one
                    // after the operand leaves it in place.
                    positionOffset += lookupFnc.newExpression.length() - lookupFnc.oldExpression.length();
                }
            }

            if (containingLookupFunction == null) {
                int operandStartPos = positionOffset + nodePosBegin;
                int operandEndPos = positionOffset + nodePosEnd;
                OperandLocation location = new OperandLocation(operandStartPos, operandEndPos);
                String portName = node.getRefName();
                // Ports are grouped by upper-cased name so one substitution covers every case
                // variant and every occurrence.
                List<OperandLocation> locationList = referencedPorts.get(portName.toUpperCase());
                if (locationList == null) {
                    locationList = new ArrayList<OperandLocation>();
                    referencedPorts.put(portName.toUpperCase(), locationList);
                }
                locationList.add(location);
            }
        }

        return lookupVisitNode;
    }


    private class Replacement implements Comparable<Replacement> {
        public String original;
        public String replacement;
        public int startPos;
        public int endPos;

        public Replacement(String original, String replacement, int startPos, int endPos) {
            this.original = original;
            this.replacement = replacement;
            this.startPos = startPos;
            this.endPos = endPos;
        }

        @Override
        public int compareTo(Replacement r) {
            // Reversed ordering: larger start positions sort first, making the priority queue
            // yield rightmost replacements first.
            if (this.startPos > r.startPos) {
                return -1;
            } else if (this.startPos < r.startPos) {
                return 1;
            }
            // Equal starts compare as equal; the queue then yields them in no set order.
            return 0;
        }
    }
}

// EOF
