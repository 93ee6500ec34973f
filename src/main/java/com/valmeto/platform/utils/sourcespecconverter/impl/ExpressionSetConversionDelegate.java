/*
 * Turns an ExpressionSet into an expression transformation instance inside a mapplet. init does
 * all the work: it creates the instance named after the set, adds an input-only field for each
 * input field of the signature, links the source instance's output fields to those inputs, then
 * adds one field per bound expression. Every editor call is queued rather than applied directly.
 * After init, getOutputInstanceHandle returns the created instance, output field names pass
 * through unchanged and there is no output group; before init runs the handle is null.
 */
package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.sourcespec.BoundExpression;
import com.valmeto.metadata.common.sourcespec.ExpressionSet;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.instance.expression.ExpressionTxInstanceEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;

/** convert to an ExpressionTx from an ExpressionSetSpec */
public class ExpressionSetConversionDelegate implements
        IDerivedFieldConversionDelegate {

    /**
     * input set of expressions to convert
     */
    private final ExpressionSet exprSet;

    /**
     * MappletEditor
     */
    private MappletEditor mappletEditor = CoreServicesConfigurator.getMappletEditor();

    /**
     * ExpressionTransformationEditor
     */
    private ExpressionTxInstanceEditor exprTxEditor = CoreServicesConfigurator.getExpressionInstanceEditor();

    /**
     * ruleMapplet instance handle
     */
    private TxInstanceHandle ruleMappletInstanceHandle;

    /**
     * ctor
     * 
     * @param exprSet
     */
    public ExpressionSetConversionDelegate(ExpressionSet exprSet) {
        // Only stores the set; no transformation instance or field is created until init runs.
        this.exprSet = exprSet;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(ContextHandle contextHandle,
            ResourceHandle rootResourceHandle,
            SourceSpecSignature.FieldProcessor specSignature,
            MappletHandle mappletHandle,
            TxInstanceHandle srcInstanceHandle,
            String srcOutputGroupName) {
        // create the expression tx instance in the mapplet
        this.ruleMappletInstanceHandle =
                this.exprTxEditor
                        .createTxInstance(contextHandle,
                                mappletHandle,
                                this.exprSet.getName())
                        .queue();

        // wire up the inputs to the rule mapplet using the signature
        for (SourceSpecSignature.ProcessorInputField nextField : specSignature.getInputFields()) {
            // Each signature input becomes an input-only field whose platform type is looked up by
            // the signature type's name, with precision and scale copied from the signature field.
            this.exprTxEditor
                    .createField(
                            contextHandle,
                            this.ruleMappletInstanceHandle,
                            nextField.getName(),
                            PlatformDataType.getByName(nextField.getType()
                                    .getName()))
                    .inputOnly().precision(nextField.getPrecision())
                    .scale(nextField.getScale()).queue();
        }

        // wire up the new rule mapplets inputs to the source instance
        for (SourceSpecSignature.ProcessorInputBinding nextBinding : specSignature
                .getInputBindings()) {
            String sourceOutputName = nextBinding.getOutputField().getName();
            String expressionInputName = nextBinding.getInputField().getName();
            // The link spec joins the source output name and the expression input name with '>',
            // so a source output ID bound to input id gives "ID>id"; the link is scoped to the
            // source's output group name as passed to init.
            this.mappletEditor
                    .link(contextHandle,
                            srcInstanceHandle,
                            this.ruleMappletInstanceHandle,
                            sourceOutputName + ">" + expressionInputName)
                    .outputGroupName(srcOutputGroupName).queue();
        }

        // configure the expression tx
        for (BoundExpression expression : this.exprSet.getExpressions()) {
            // Each bound expression becomes a field that carries its expression text and is not
            // marked input-only; these fields are the outputs, which getOutputFieldName returns
            // under their own names.
            this.exprTxEditor
                    .createField(
                            contextHandle,
                            this.ruleMappletInstanceHandle,
                            expression.getName(),
                            PlatformDataType.getByName(expression.getType()
                                    .getName()))
                    .expression(expression.getExpression())
                    .precision(expression.getPrecision())
                    .scale(expression.getScale()).queue();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TxInstanceHandle getOutputInstanceHandle() {
        // there's only one tx output so go with it
        return this.ruleMappletInstanceHandle;
    }

    /** returns null since list does not have output group */
    @Override
    public String getOutputGroupName() {
        // Fields are created directly on the instance rather than in a named group, so callers get
        // null, which the interface defines as meaning there is no group.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOutputFieldName(String name) {
        // there's only one tx so no name transformation is needed
        return name;
    }
}
