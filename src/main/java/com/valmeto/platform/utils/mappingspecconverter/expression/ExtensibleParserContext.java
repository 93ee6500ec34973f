/*
 * Combines several parser contexts behind a single IParserContext for the expression parser. A
 * setup phase of additions is ended by finishInit. After that, further additions throw and lookups
 * are allowed; before it, every lookup throws.
 */
package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.platform.sdk.expression.IFunctionMetadata;
import com.valmeto.platform.sdk.expression.IOperandMetadata;
import com.valmeto.platform.sdk.expression.IParserContext;

import java.util.LinkedList;
import java.util.List;

/**
 * Allows for arbitrary nesting/collation of parser contexts
 * 
 * Finding semantics are linear: 
 *   return the first found matching entity,
 *   searching the contexts in the order they were added.
 *
 */
public class ExtensibleParserContext implements IParserContext {

    private final List<IParserContext> parserContexts;
    private boolean finalized = false;
    
    public ExtensibleParserContext() {
        this.parserContexts = new LinkedList<IParserContext>();
    }
    
    /**
     * Null throws IllegalArgumentException; a context already present (by equals) or any addition
     * after finishInit throws IllegalStateException.
     */
    public synchronized void addParserContext(IParserContext parserContext) {
        if (parserContext == null) {
            throw new IllegalArgumentException();
        }
        if (finalized == false) {
            if (parserContexts.contains(parserContext)) {
                    throw new IllegalStateException();
            }
            parserContexts.add(parserContext);
        } else {
            throw new IllegalStateException();
        }
    }
    
    /**
     * Calling it again has no effect, and there is no way back to the setup phase.
     */
    public synchronized void finishInit() {
        if (finalized == false) {
            finalized = true;
        }
    }
    
    @Override
    public IFunctionMetadata findFunctionMetadata(String token, IOperandMetadata[] paramMetaDataSet) {
        if (finalized != true) {
            throw new IllegalStateException("Not yet finalized");
        }
        // When every context returns null, or none was added, the result is null.
        for (IParserContext parserContext : parserContexts) {
            IFunctionMetadata retVal = parserContext.findFunctionMetadata(token, paramMetaDataSet);
            if (retVal != null) {
                return retVal;
            }
        }
        return null;
    }

    @Override
    public IOperandMetadata findOperandMetadata(String string) {
        if (finalized != true) {
            throw new IllegalStateException("Not yet finalized");
        }
        for (IParserContext parserContext : parserContexts) {
            IOperandMetadata retVal = parserContext.findOperandMetadata(string);
            if (retVal != null) {
                return retVal;
            }
        }
        return null;
    }

    /**
     * A context returning zero or a negative value is passed over, and 0 is returned when no
     * context reports a positive result.
     */
    @Override
    public int findToken(String string, int startPos) { 
        if (finalized != true) {
            throw new IllegalStateException("Not yet finalized");
        }

        // Return the first positive result of any parser context
        for (IParserContext parserContext : parserContexts) {
            int retVal = parserContext.findToken(string, startPos);
            if (retVal > 0) {
                return retVal;
            }
        }
        return 0;
    }

}
