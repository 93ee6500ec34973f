package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.metadata.common.sourcespec.BoundExpression;
import com.valmeto.metadata.common.sourcespec.DerivedFieldSet;
import com.valmeto.metadata.common.sourcespec.ExpressionSet;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.platform.sdk.expression.IExpression;
import com.valmeto.platform.sdk.expression.IExpressionImpl;
import com.valmeto.platform.sdk.expression.TraversalOrder;
import com.valmeto.platform.utils.mappingspecconverter.expression.ConfigurableOperandParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.ExtensibleParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.FindOperandsVisitor;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecUtils;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecUtilsException;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureBuilder;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * This delegate takes an expressionset and leverages {@link IExpression} in order
 * to build a signature (FieldProcessor) of the rule
 */
public class ExpressionSetSignatureDelegate implements
        IDerivedFieldSetSignatureDelegate {

    /**
     * {@inheritDoc}
     * 
     * @throws SourceSpecUtilsException
     * @throws com.valmeto.core.exception.IllegalArgumentException
     */
    @Override
    public void buildSignature(DerivedFieldSet derivedFieldSet,
            SourceSpecSignature sourceSignature,
            ISourceSpecSignatureDelegate sourceSigDelegate,
            ISourceSpecSignatureBuilder sigBuilder)
            throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecUtilsException {
        // The cast throws ClassCastException unless the derived field set is an ExpressionSet.
        ExpressionSet expressionSet = (ExpressionSet) derivedFieldSet;

        // iterate through expressions and find the inputs
        ConfigurableOperandParserContext operandContext =
                new ConfigurableOperandParserContext();
        // finishInit must be called on the operand context before it is added here, and on this
        // context before the parser uses it.
        ExtensibleParserContext parserContext = new ExtensibleParserContext();

        // The ConfigurableOperandParserContext that is setup will be used by the
        // FindOperandsVisitor to return a set of names used in the expressionSet
        // but to produce the full input field structure we use a map of the
        // sourceoutputfields by name to get back to the fields as they were
        // in the list from the source
        HashMap<String, SourceSpecSignature.SourceOutputField> fieldsByName =
                new HashMap<String, SourceSpecSignature.SourceOutputField>(
                        sourceSignature.getSourceOutputFields().size() * 2);

        // Only source output fields are registered as operands, so the visitor can only report
        // names from this list.
        for (SourceSpecSignature.SourceOutputField sourceOutput : sourceSignature
                .getSourceOutputFields()) {
            // Precision is narrowed from long to int; values above Integer.MAX_VALUE wrap around.
            operandContext.addOperand(sourceOutput.getName(),
                    sourceOutput.getType(),
                    (int) sourceOutput.getPrecision());
            // A later field with the same name overwrites the earlier one in this map.
            fieldsByName.put(sourceOutput.getName(), sourceOutput);
        }

        operandContext.finishInit();
        parserContext.addParserContext(operandContext);
        parserContext.finishInit();

        // now we find the operands from the expressionSet
        FindOperandsVisitor operandsVisitor = new FindOperandsVisitor();
        // the signature is going to contain the info from the list now
        final HashSet<String> selectedOutputFieldNames =
                new HashSet<String>(
                        sourceSignature.getSourceOutputFields().size() * 2);
        // The parser is built from the finished context and is disposed in the finally block
        // below.
        IExpression parser = new IExpressionImpl(
                parserContext);
        try {
            // Operands from all expressions are merged into one set, so a field used by several
            // expressions becomes a single processor input.
            for (BoundExpression nextExpr : expressionSet.getExpressions()) {
                Set<String> operands =
                        (Set) parser.visit(nextExpr.getExpression(),
                                operandsVisitor,
                                TraversalOrder.PRE_ORDER,
                                false);
                // A null visit result is skipped instead of being added.
                if (operands != null) {
                    selectedOutputFieldNames.addAll(operands);
                }
            }
        } finally {
            // Runs even if visit throws, so the parser is always released.
            parser.dispose();
            parser = null;
        }

        // we should have a bunch of names now
        sigBuilder.addFieldProcessor(expressionSet.getName());

        // add the processor outputs from the expressionset
        for (BoundExpression nextOutputField : expressionSet.getExpressions()) {
            // Each expression becomes one processor output that keeps its declared type, precision
            // and scale.
            sigBuilder.addProcessorOutput(nextOutputField.getName(),
                    (DataType) nextOutputField.getType(),
                    nextOutputField.getPrecision(),
                    nextOutputField.getScale());
        }

        // The set is a HashSet, so processor inputs are added in no fixed order.
        for (String fieldName : selectedOutputFieldNames) {
            // add the processor inputs from the field operand names collected
            // first just lookup field
            SourceSpecSignature.SourceOutputField nextInputField = fieldsByName.get(fieldName);
            // An exact name match is tried first; the case-insensitive scan takes the first key
            // that matches in map order.
            if (nextInputField == null) {
                // if no field attempt case insensitive search for match
                for (String sourceFieldName : fieldsByName.keySet()) {
                    if (fieldName.equalsIgnoreCase(sourceFieldName)) {
                        nextInputField = fieldsByName.get(sourceFieldName);
                        break;
                    }
                }
            }
            // The operand name as written in the expression is used as the input name, but type,
            // precision and scale come from the matched source field.
            sigBuilder.addProcessorInput(fieldName,
                    nextInputField.getType(),
                    nextInputField.getPrecision(),
                    nextInputField.getScale());

            // bind the source output's physical name to the processor input
            sigBuilder.addProcessorBinding(nextInputField.getPhysicalName(),
                    fieldName);
        }
    }

    //to get the operands list based on the source spec
    public Set<String> getOperandsList(Set<String> operands, SourceSpec sourceSpec, String expression)
    {
        // A new utils instance re-extracts the signature for each call.
        SourceSpecUtils specUtil = new SourceSpecUtilsImpl();
            final SourceSpecSignature sourceSignature = specUtil
                    .extractSignature(sourceSpec);
            // register the source outputs as operands
            ConfigurableOperandParserContext operandContext =
                    new ConfigurableOperandParserContext();
            ExtensibleParserContext parserContext = new ExtensibleParserContext();

            for (SourceSpecSignature.SourceOutputField sourceOutput : sourceSignature
                    .getSourceOutputFields()) {
                // Only names are registered here; unlike buildSignature, no name-to-field map is
                // built.
                operandContext.addOperand(sourceOutput.getName(),
                        sourceOutput.getType(),
                        (int) sourceOutput.getPrecision());
            }
    
            operandContext.finishInit();
            parserContext.addParserContext(operandContext);
            parserContext.finishInit();
    
            // now we find the operands from the expression
            FindOperandsVisitor operandsVisitor = new FindOperandsVisitor();
            IExpression parser = new IExpressionImpl(
                 parserContext);
            try {
                // The passed-in operands set is replaced, not added to; the result may be null if
                // the visitor returns null.
                operands = (Set) parser.visit(expression, operandsVisitor,
                        TraversalOrder.PRE_ORDER, false);
            } finally {
                parser.dispose();
                parser = null;
            }
        return operands;
    }
}
