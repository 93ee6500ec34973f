package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputTx;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputTx;
import com.valmeto.metadata.common.sourcespec.RuleBinding;
import com.valmeto.metadata.common.sourcespec.RuleOutput;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.instance.mapplet.MappletTxInstanceEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecConverterException;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;
import com.valmeto.platform.utils.sourcespecconverter.SourcespecconverterMsg;

import java.util.HashMap;
import java.util.List;

/**
 * The Class RuleConversionDelegate handles adding Rule processing to a SourceSpec by instantiating a Rule-based Mapplet within the source spec and
 * including the Rule Mapplet in the creation of the enhanced Source Object.
 * 
 */
public class RuleConversionDelegate implements IDerivedFieldConversionDelegate {

	/**
	 * Instantiates a new rule conversion delegate.
	 * 
	 * @param ruleBinding
	 *            the rule binding that will be processed.
	 */
	public RuleConversionDelegate(RuleBinding ruleBinding) {
		// The binding must carry a rule mapplet; init asserts this and reads it before anything
		// else.
		this.ruleBinding = ruleBinding;
	}

	/** The ruleBinding that will be processed. */
	private final RuleBinding ruleBinding;

	/** The reference to the domain mediator */
	private EditDomainMediator domainMediator = CoreServicesConfigurator.getServiceRegistry().getService(
			EditDomainMediator.class);

	/** The MappletEditor used to link fields into the rule mapplet instance */
	private MappletEditor mappletEditor = CoreServicesConfigurator.getMappletEditor();

	/** The MappletTxInstanceEditor used to create the rule mapplet instance */
	private MappletTxInstanceEditor mappletTxEditor = CoreServicesConfigurator.getMappletInstEditor();

	/** The rule mapplet instance handle. */
	private TxInstanceHandle ruleMappletInstanceHandle;

	/** The rule mapplet output. */
	private MappletOutputTx ruleMappletOutputTx;

	/** The rule output map. */
	private HashMap<String, RuleOutput> ruleOutputMap;

	/**
	 * Must run before the three getters below, which read the instance handle, output
	 * transformation and output map set here. The instance and links are queued on the context
	 * handle, not applied at once.
	 */
	@Override
	public void init(ContextHandle contextHandle, ResourceHandle rootResourceHandle, SourceSpecSignature.FieldProcessor specSignature, MappletHandle mappletHandle,
			TxInstanceHandle srcInstanceHandle, String srcOutputGroupName) throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecConverterException {
		// Instantiate a Rule-based Mapplet
		assert (this.ruleBinding.getRuleMapplet() != null);

		// The mapplet must have exactly one output transformation with exactly one group.
		// getOutputGroupName relies on this and always reads the first output interface.
		Mapping mapping = ruleBinding.getRuleMapplet();
		ruleMappletOutputTx = getMappletOutputTransformation(mapping);
		if (ruleMappletOutputTx == null)
			throw new SourceSpecConverterException(SourcespecconverterMsg.CONVERTER_FAILED_INVALID_RULE_MAPPLET_message,
					"RuleMapplet has no output transformation.");

		if (ruleMappletOutputTx.getTxInterfaces().size() != 1) {
			throw new SourceSpecConverterException(SourcespecconverterMsg.CONVERTER_FAILED_INVALID_RULE_MAPPLET_message,
					"Cannot apply a rule with multiple output groups");
		}

		// The mapplet is absorbed under the root resource first, so the instance created next
		// refers to a handle in the same edit domain as the source spec mapplet.
		MappletHandle ruleMappletHandle = (MappletHandle) domainMediator.absorbObject(mapping, rootResourceHandle);

		// Now create an instance for this rule mapplet for the source spec
		String mappletInstanceName = ruleBinding.getName();
		// An empty binding name falls back to the rule mapplet's own name, so the instance always
		// gets a non-empty name when the mapplet has one.
		if (mappletInstanceName.length() == 0) {
			mappletInstanceName = mapping.getName();
		}
		this.ruleMappletInstanceHandle = mappletTxEditor.createTxInstance(contextHandle, mappletHandle, ruleMappletHandle, mappletInstanceName).queue();

		// Now create links from the source spec field processor inputs to the mapplet rule inputs
		String ruleMappletInputGroupName = getInputGroupName(mapping);

		// Each signature input binding becomes one link from the source instance's output group to
		// the rule mapplet's single input group. The link expression has the form "source>input",
		// e.g. "CUST_ID>in_id".
		for (SourceSpecSignature.ProcessorInputBinding nextBinding : specSignature.getInputBindings()) {
			String sourceOutputName = nextBinding.getOutputField().getName();
			String ruleMappletInputName = nextBinding.getInputField().getName();

			mappletEditor.link(contextHandle, srcInstanceHandle, ruleMappletInstanceHandle, sourceOutputName + ">" + ruleMappletInputName)
					.outputGroupName(srcOutputGroupName).inputGroupName(ruleMappletInputGroupName).queue();
		}

		// Keyed by rule output name, so getOutputFieldName can map a derived field name to the
		// mapplet output field. If two outputs share a name, the later one wins.
		ruleOutputMap = new HashMap<>(ruleBinding.getRuleOutputs().size());
		for (RuleOutput nextRuleOutput : ruleBinding.getRuleOutputs()) {
			ruleOutputMap.put(nextRuleOutput.getName(), nextRuleOutput);
		}
	}

	@Override
	public TxInstanceHandle getOutputInstanceHandle() {
		return this.ruleMappletInstanceHandle;
	}

	@Override
	public String getOutputGroupName() {
		// Valid only after init, which checks that the output transformation has exactly one
		// interface.
		return ruleMappletOutputTx.getOutputInterfaces().get(0).getName();
	}

	@Override
	public String getOutputFieldName(String derivedFieldName) {
		// derivedFieldName must be one of the rule output names registered in init; no lookup
		// fallback is applied.
		RuleOutput ruleOutput = ruleOutputMap.get(derivedFieldName);
		return ruleOutput.getRuleOutputField().getName();
	}

	/**
	 * Gets the mapplet output transformation.
	 * 
	 * @param mapplet
	 *            the mapplet
	 * @return the mapplet output transformation
	 */
	private MappletOutputTx getMappletOutputTransformation(Mapping mapplet) throws SourceSpecConverterException {
		// Returns null when no output transformation exists and throws when more than one exists,
		// so a caller that gets a result has the unique one.
		List<AbstractTransformation> nruTransforms = mapplet.getTransformations();
		MappletOutputTx retVal = null;

		for (AbstractTransformation nruTx : nruTransforms) {
			if (nruTx instanceof MappletOutputTx) {
				if (retVal != null) {
					throw new SourceSpecConverterException(SourcespecconverterMsg.CONVERTER_FAILED_INVALID_RULE_MAPPLET_message,
							"RuleMapplet has multiple output transformations.");
				}
				retVal = (MappletOutputTx) nruTx;
			}
		}

		return retVal;
	}

	/**
	 * Gets the input group name.
	 * 
	 * @param mapplet
	 *            the mapplet
	 * @return the input group name
	 */
	private String getInputGroupName(Mapping mapplet) {
		// Uses the first instance whose transformation is a mapplet input and that
		// transformation's first data interface. Returns null when the mapplet has no input
		// instance.
		for (Instance instance : mapplet.getInstances()) {
			if (instance.getTransformation() instanceof MappletInputTx) {
				return instance.getTransformation().getDataInterfaces().get(0).getName();
			}
		}

		return null;
	}
}
