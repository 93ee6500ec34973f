/*
 * Turns a rule binding into one field processor entry of a source spec signature. It checks that
 * the rule mapplet has exactly one input transformation with exactly one interface group. It then
 * feeds the builder, in order, the processor itself, the mapplet's input fields, the rule outputs
 * and the links from source fields to rule inputs. The order matters: the builder attaches inputs,
 * outputs and bindings to the processor added last, and it resolves each binding's input field by
 * name among the inputs already added.
 */
package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputField;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputTx;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputField;
import com.valmeto.metadata.common.sourcespec.DerivedFieldSet;
import com.valmeto.metadata.common.sourcespec.RuleBinding;
import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.RuleOutput;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecUtilsException;
import com.valmeto.platform.utils.sourcespecconverter.SourcespecconverterMsg;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureBuilder;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;

import java.util.List;

public class RuleSignatureDelegate implements IDerivedFieldSetSignatureDelegate {

	/**
	 * Builds the signature for the Rule.
	 * 
	 * @param derivedFieldSet
	 *            the derived field set to process
	 * @param sourceSignature
	 *            the signature of the source object
	 * @param sourceSigDelegate
	 *            the signature delegate used to generate the normalized binding entries.
	 * @param sigBuilder
	 *            the signature builder.
	 * 
	 * @exception SourceSpecUtilsException
	 *                if there is a problem with the Rule Mapplet.
	 */
	@Override
	public void buildSignature(DerivedFieldSet derivedFieldSet, SourceSpecSignature sourceSignature, ISourceSpecSignatureDelegate sourceSigDelegate,
			ISourceSpecSignatureBuilder sigBuilder) throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecUtilsException {
		// The cast fails with a ClassCastException if a derived field set that is not a
		// RuleBinding is passed in.
		RuleBinding ruleBinding = (RuleBinding) derivedFieldSet;
		assert (ruleBinding.getRuleMapplet() != null);

		Mapping mapping = ruleBinding.getRuleMapplet();
		// Null means the mapplet has no MappletInputTx, and a second one throws inside the lookup,
		// so past this check exactly one input transformation exists.
		MappletInputTx ruleMappletInputTx = getMappletInputTransformation(mapping);
		if (ruleMappletInputTx == null) {
			throw new SourceSpecUtilsException(SourcespecconverterMsg.CONVERTER_FAILED_INVALID_RULE_MAPPLET_message,
					"RuleMapplet has no input transformation.");
		}

		// Only a single input group is accepted, because the inputs below are read from the first
		// input interface alone.
		if (ruleMappletInputTx.getTxInterfaces().size() != 1) {
			throw new SourceSpecUtilsException(SourcespecconverterMsg.CONVERTER_FAILED_INVALID_RULE_MAPPLET_message,
					"Cannot apply a rule with multiple input groups");
		}
		// This must come before the add calls below, since the builder hangs every later input,
		// output and binding on this current processor.
		sigBuilder.addFieldProcessor(ruleBinding.getName());

		// Each input field keeps the mapplet field's own name, so the field names in the rule's
		// field bindings can match it later.
		for (MappletInputField nextInputField : ruleMappletInputTx.getInputInterfaces().get(0).getInputFields()) {
			sigBuilder.addProcessorInput(nextInputField.getName(), (DataType) nextInputField.getType(), nextInputField.getPrecision(), nextInputField.getScale());
		}

		// Outputs are named after the RuleOutput, not the mapplet field, but take type, precision
		// and scale from the rule's mapplet output field.
		for (RuleOutput nextOutput : ruleBinding.getRuleOutputs()) {
			MappletOutputField nextOutputField = nextOutput.getRuleOutputField();
			sigBuilder.addProcessorOutput(nextOutput.getName(), (DataType) nextOutputField.getType(), nextOutputField.getPrecision(), nextOutputField.getScale());
		}
		// The source side name comes from the source delegate and must match a name given to
		// addSourceField, and the rule side must match an input added above.
		for (RuleFieldBinding fieldBinding : ruleBinding.getRuleFieldBindings()) {
			sigBuilder.addProcessorBinding(sourceSigDelegate.getBindingName(fieldBinding), fieldBinding.getRuleInputField().getName());
		}
	}

	/**
	 * Gets the mapplet input transformation.
	 * 
	 * @param mapplet
	 *            the mapplet
	 * @return the mapplet input transformation
	 */
	private static MappletInputTx getMappletInputTransformation(Mapping mapplet) throws SourceSpecUtilsException {
		List<AbstractTransformation> nruTransforms = mapplet.getTransformations();
		MappletInputTx retVal = null;

		// Scans every transformation and keeps the single MappletInputTx. It returns null if none
		// is found and throws on the second one found.
		for (AbstractTransformation nruTx : nruTransforms) {
			if (nruTx instanceof MappletInputTx) {
				if (retVal != null) {
					throw new SourceSpecUtilsException(SourcespecconverterMsg.CONVERTER_FAILED_INVALID_RULE_MAPPLET_message,
							"RuleMapplet has multiple input transformations.");
				}
				retVal = (MappletInputTx) nruTx;
			}
		}

		return retVal;
	}

}
