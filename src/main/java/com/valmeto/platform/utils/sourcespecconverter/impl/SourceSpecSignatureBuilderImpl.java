/*
 * Builds a SourceSpecSignatureImpl step by step. Source fields go straight into the root
 * signature. Each addFieldProcessor call starts a new processor, and the later input, output and
 * binding calls attach to it, so calling them first throws a NullPointerException. Two name maps
 * link source fields and processor inputs, so addProcessorBinding finds fields that were added
 * earlier. getSignature hands back the live root object, which later add calls keep changing.
 */
package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.imf.icore.IProperty;
import com.valmeto.metadata.common.core.evaluator.StandardNameUtils;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureBuilder;

import java.util.HashMap;

public class SourceSpecSignatureBuilderImpl implements ISourceSpecSignatureBuilder {

	/**
	 * Package-private, so only code in this package creates builders, and each one starts with an
	 * empty signature.
	 */
	SourceSpecSignatureBuilderImpl() {
		rootObject = new SourceSpecSignatureImpl();
	}

	/** The root object. */
	private final SourceSpecSignatureImpl rootObject;

	/** The current field processor. */
	private SourceSpecSignatureImpl.FieldProcessorImpl currentFieldProcessor;

	/**
	 * Source fields by name, used only to resolve bindings. In both branches of addSourceField the
	 * key equals the name, so a later field with the same name replaces the map entry, though both
	 * stay in the signature's field set.
	 */
	private final HashMap<String, SourceSpecSignature.SourceOutputField> sourceOutputFieldMap = new HashMap<String, SourceSpecSignature.SourceOutputField>();
	/**
	 * Inputs by name across all processors, so a same-named input of a later processor replaces
	 * the earlier entry.
	 */
	private final HashMap<String, SourceSpecSignature.ProcessorInputField> ruleInputFieldMap = new HashMap<String, SourceSpecSignature.ProcessorInputField>();

	@Override
	public ISourceSpecSignatureBuilder addSourceField(String name, String physicalName, DataType type, long precision, int scale) {
		SourceSpecSignature.SourceOutputField sourceField = new SourceSpecSignatureImpl.SourceOutputFieldImpl(rootObject, name, physicalName, type, precision, scale);
		rootObject.getInternalSourceOutputFields().add(sourceField);
		if (!name.equals(physicalName)) {
			sourceOutputFieldMap.put(name, sourceField);
		} else {
			sourceOutputFieldMap.put(physicalName, sourceField);
		}
		return this;
	}

	@Override
	public ISourceSpecSignatureBuilder addFieldProcessor(String name) {
		// Replaces the current processor. Inputs, outputs and bindings added before this call stay
		// with the previous processor.
		currentFieldProcessor = new SourceSpecSignatureImpl.FieldProcessorImpl(rootObject, name);
		rootObject.getInternalDerivedFieldSets().add(currentFieldProcessor);
		return this;
	}

	@Override
	public ISourceSpecSignatureBuilder addProcessorInput(String name, DataType type, long precision, int scale) {
		SourceSpecSignature.ProcessorInputField inputField = new SourceSpecSignatureImpl.ProcessorInputFieldImpl(currentFieldProcessor, name, type, precision, scale);
		currentFieldProcessor.getInternalInputFields().add(inputField);
		ruleInputFieldMap.put(name, inputField);
		return this;
	}

	@Override
	public ISourceSpecSignatureBuilder addProcessorOutput(String name, DataType type, long precision, int scale) {
		SourceSpecSignature.ProcessorOutputField outputField = new SourceSpecSignatureImpl.ProcessorOutputFieldImpl(currentFieldProcessor, name, type, precision,
				scale);
		currentFieldProcessor.getInternalOutputFields().add(outputField);
		return this;
	}

	@Override
	public ISourceSpecSignatureBuilder addProcessorBinding(String sourceFieldName, String inputFieldName) {
		// Either lookup may give null when the name was never added.
		SourceSpecSignature.SourceOutputField sourceField = sourceOutputFieldMap.get(sourceFieldName);
		SourceSpecSignature.ProcessorInputField inputField = ruleInputFieldMap.get(inputFieldName);
		SourceSpecSignature.SourceOutputField sanitizedSourceField = null;
		// Fall back to the sanitized form of the name when no field matches the raw name
		if (sourceField == null) {
			// If sanitizing leaves the name unchanged, nothing is looked up a second time, so the
			// raw result (null here) is used.
			String sanitizedName = sanitizeName(sourceFieldName);
			if (!sanitizedName.equals(sourceFieldName)) {
				sanitizedSourceField = sourceOutputFieldMap.get(sanitizedName);
			}
		}

		SourceSpecSignature.ProcessorInputBinding inputBinding = null;
		// A match on the sanitized name wins. Otherwise the raw match is used, and if neither name
		// matched, the binding is still added with a null output field.
		if (sanitizedSourceField != null) {
			inputBinding = new SourceSpecSignatureImpl.ProcessorInputBindingImpl(currentFieldProcessor, sanitizedSourceField, inputField);
		} else {
			inputBinding = new SourceSpecSignatureImpl.ProcessorInputBindingImpl(currentFieldProcessor, sourceField, inputField);
		}
		if (inputBinding != null) {
			currentFieldProcessor.getInternalInputBindings().add(inputBinding);
		}
		return this;
	}

	/**
	 * Gets the signature.
	 * 
	 * @return the signature
	 */
	public SourceSpecSignatureImpl getSignature() {
		return rootObject;
	}

	private String sanitizeName(String name) {
		StringBuilder buffer = new StringBuilder(128);
		// Sanitizing follows the rules of the "name" property of StructuralFeature. If that
		// property is missing, the name is returned as given.
		IProperty nameProperty = StructuralFeature.ICLASS.getProperty("name");
		if (nameProperty == null) {
			return name;
		}
		// The buffer is read only when sanitizeName reports success. Otherwise the original name
		// is kept.
		if (StandardNameUtils.sanitizeName(nameProperty, name, buffer)) {
			return buffer.toString();
		}
		return name;
	}

}
