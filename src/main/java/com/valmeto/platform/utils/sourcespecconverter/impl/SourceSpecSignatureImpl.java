package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Each collection pairs an internal LinkedHashSet, filled by the builder in insertion order, with
 * an unmodifiable view over the same set. The view reflects later additions but cannot be changed
 * through the public getters.
 */
public class SourceSpecSignatureImpl implements SourceSpecSignature {
	/**
	 * The set is a LinkedHashSet, so equal elements are kept once. These field classes do not
	 * override equals, so that applies only to the same object added twice.
	 */
	private LinkedHashSet<SourceSpecSignature.SourceOutputField> internalSourceOutputFields = new LinkedHashSet<SourceSpecSignature.SourceOutputField>();
	private Set<SourceSpecSignature.SourceOutputField> readOnlySourceOutputFields = Collections.unmodifiableSet(internalSourceOutputFields);

	private LinkedHashSet<SourceSpecSignature.FieldProcessor> internalFieldProcessors = new LinkedHashSet<SourceSpecSignature.FieldProcessor>();
	private Set<SourceSpecSignature.FieldProcessor> readOnlyFieldProcessors = Collections.unmodifiableSet(internalFieldProcessors);

	@Override
	public Set<SourceSpecSignature.SourceOutputField> getSourceOutputFields() {
		return readOnlySourceOutputFields;
	}

	@Override
	public Set<SourceSpecSignature.FieldProcessor> getDerivedFieldSets() {
		return readOnlyFieldProcessors;
	}

	/**
	 * Gets the internal source output fields.
	 * 
	 * @return the internal source output fields
	 */
	public LinkedHashSet<SourceSpecSignature.SourceOutputField> getInternalSourceOutputFields() {
		// The set is returned for mutation; this is how the builder adds fields behind the
		// read-only view.
		return internalSourceOutputFields;
	}

	/**
	 * Gets the internal derived field sets.
	 * 
	 * @return the internal derived field sets
	 */
	public LinkedHashSet<SourceSpecSignature.FieldProcessor> getInternalDerivedFieldSets() {
		// The builder adds processors here in the order of its addFieldProcessor calls, and that
		// is the order getDerivedFieldSets yields them.
		return internalFieldProcessors;
	}

	/**
	 * The Class SourceOutputFieldImpl.
	 */
	public static class SourceOutputFieldImpl implements SourceSpecSignature.SourceOutputField {
		private final SourceSpecSignature parent;
		private final String name;
		private final String physicalName;
		private final DataType type;
		private final long precision;
		private final int scale;

		/**
		 * Immutable value holder; physicalName may differ from name, and the builder indexes by
		 * name.
		 */
		public SourceOutputFieldImpl(SourceSpecSignature parent, String name, String physicalName, DataType type, long precision, int scale) {
			this.parent = parent;
			this.name = name;
			this.physicalName = physicalName;
			this.type = type;
			this.precision = precision;
			this.scale = scale;
		}

		@Override
		public SourceSpecSignature getParent() {
			return parent;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public DataType getType() {
			return type;
		}

		@Override
		public long getPrecision() {
			return precision;
		}

		@Override
		public int getScale() {
			return scale;
		}

		@Override
		public String getPhysicalName() {
			return physicalName;
		}

	}

	/**
	 * The Class FieldProcessorImpl.
	 */
	public static class FieldProcessorImpl implements SourceSpecSignature.FieldProcessor {
		private final SourceSpecSignature parent;
		private final String name;

		/**
		 * Each read-only view wraps the set declared just above it, so views and internal sets
		 * always stay in step.
		 */
		private LinkedHashSet<SourceSpecSignature.ProcessorInputField> internalInputFields = new LinkedHashSet<SourceSpecSignature.ProcessorInputField>();
		private Set<SourceSpecSignature.ProcessorInputField> readOnlyInputFields = Collections.unmodifiableSet(internalInputFields);

		private LinkedHashSet<SourceSpecSignature.ProcessorOutputField> internalOutputFields = new LinkedHashSet<SourceSpecSignature.ProcessorOutputField>();
		private Set<SourceSpecSignature.ProcessorOutputField> readOnlyOutputFields = Collections.unmodifiableSet(internalOutputFields);

		private LinkedHashSet<SourceSpecSignature.ProcessorInputBinding> internalInputBindings = new LinkedHashSet<SourceSpecSignature.ProcessorInputBinding>();
		private Set<SourceSpecSignature.ProcessorInputBinding> readOnlyInputBindings = Collections.unmodifiableSet(internalInputBindings);

		/**
		 * Instantiates a new field processor impl.
		 * 
		 * @param parent
		 *            the parent
		 * @param name
		 *            the name
		 */
		public FieldProcessorImpl(SourceSpecSignature parent, String name) {
			// The name comes from the rule binding name and may be empty; no check is made here.
			this.parent = parent;
			this.name = name;
		}

		@Override
		public SourceSpecSignature getParent() {
			return parent;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Set<SourceSpecSignature.ProcessorInputField> getInputFields() {
			return readOnlyInputFields;
		}

		@Override
		public Set<SourceSpecSignature.ProcessorOutputField> getOutputFields() {
			return readOnlyOutputFields;
		}

		@Override
		public Set<SourceSpecSignature.ProcessorInputBinding> getInputBindings() {
			return readOnlyInputBindings;
		}

		/**
		 * Gets the internal input fields.
		 * 
		 * @return the internal input fields
		 */
		public Set<SourceSpecSignature.ProcessorInputField> getInternalInputFields() {
			// Mutable access for the builder; external readers should use getInputFields.
			return internalInputFields;
		}

		/**
		 * Gets the internal output fields.
		 * 
		 * @return the internal output fields
		 */
		public Set<SourceSpecSignature.ProcessorOutputField> getInternalOutputFields() {
			return internalOutputFields;
		}

		/**
		 * Gets the internal input bindings.
		 * 
		 * @return the internal Input Bindings
		 */
		public Set<SourceSpecSignature.ProcessorInputBinding> getInternalInputBindings() {
			return internalInputBindings;
		}
	}

	/**
	 * The Class ProcessorInputFieldImpl.
	 */
	public static class ProcessorInputFieldImpl implements SourceSpecSignature.ProcessorInputField {

		/** The parent. */
		private final SourceSpecSignature.FieldProcessor parent;

		/** The name. */
		private final String name;

		/** The type. */
		private final DataType type;

		/** The precision. */
		private final long precision;

		/** The scale. */
		private final int scale;

		/**
		 * Instantiates a new processor input field impl.
		 * 
		 * @param parent
		 *            the parent
		 * @param name
		 *            the name
		 * @param type
		 *            the type
		 * @param precision
		 *            the precision
		 * @param scale
		 *            the scale
		 */
		public ProcessorInputFieldImpl(SourceSpecSignature.FieldProcessor parent, String name, DataType type, long precision, int scale) {
			// Immutable value holder; type, precision and scale are copied from the rule mapplet
			// input field.
			this.parent = parent;
			this.name = name;
			this.type = type;
			this.precision = precision;
			this.scale = scale;
		}

		@Override
		public FieldProcessor getParent() {
			return parent;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public DataType getType() {
			return type;
		}

		@Override
		public long getPrecision() {
			return precision;
		}

		@Override
		public int getScale() {
			return scale;
		}

	}

	/**
	 * The Class ProcessorOutputFieldImpl.
	 */
	public static class ProcessorOutputFieldImpl implements SourceSpecSignature.ProcessorOutputField {

		/** The parent. */
		private final SourceSpecSignature.FieldProcessor parent;

		/** The name. */
		private final String name;

		/** The type. */
		private final DataType type;

		/** The precision. */
		private final long precision;

		/** The scale. */
		private final int scale;

		/**
		 * Instantiates a new processor output field impl.
		 * 
		 * @param parent
		 *            the parent
		 * @param name
		 *            the name
		 * @param type
		 *            the type
		 * @param precision
		 *            the precision
		 * @param scale
		 *            the scale
		 */
		public ProcessorOutputFieldImpl(SourceSpecSignature.FieldProcessor parent, String name, DataType type, long precision, int scale) {
			// Immutable value holder; type, precision and scale come from the rule output's
			// mapplet field, while the name is the rule output name.
			this.parent = parent;
			this.name = name;
			this.type = type;
			this.precision = precision;
			this.scale = scale;
		}

		@Override
		public FieldProcessor getParent() {
			return parent;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public DataType getType() {
			return type;
		}

		@Override
		public long getPrecision() {
			return precision;
		}

		@Override
		public int getScale() {
			return scale;
		}

	}

	/**
	 * The Class ProcessorInputBindingImpl.
	 */
	public static class ProcessorInputBindingImpl implements SourceSpecSignature.ProcessorInputBinding {

		/** The parent. */
		private final SourceSpecSignature.FieldProcessor parent;

		/** The output field. */
		private final SourceSpecSignature.SourceOutputField outputField;

		/** The input field. */
		private final SourceSpecSignature.ProcessorInputField inputField;

		/**
		 * Instantiates a new processor input binding impl.
		 * 
		 * @param parent
		 *            the parent
		 * @param outputField
		 *            the output field
		 * @param inputField
		 *            the input field
		 */
		public ProcessorInputBindingImpl(SourceSpecSignature.FieldProcessor parent, SourceSpecSignature.SourceOutputField outputField,
				SourceSpecSignature.ProcessorInputField inputField) {
			// outputField or inputField may be null when the builder found no field matching a
			// name. Readers such as RuleConversionDelegate dereference both, so bindings should
			// only reference fields that were registered.
			this.parent = parent;
			this.outputField = outputField;
			this.inputField = inputField;
		}

		@Override
		public FieldProcessor getParent() {
			return parent;
		}

		@Override
		public SourceOutputField getOutputField() {
			return outputField;
		}

		@Override
		public ProcessorInputField getInputField() {
			return inputField;
		}

	}
}
