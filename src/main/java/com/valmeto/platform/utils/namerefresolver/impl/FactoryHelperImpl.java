package com.valmeto.platform.utils.namerefresolver.impl;

import com.valmeto.imf.icore.IProperty;

/**
 * Implementation of helper class which can be used to override behaviors of factory methods. 
 */
class FactoryHelperImpl implements FactoryHelper {

	/**
	 * Eager singleton; the private constructor keeps it the only instance.
	 */
	private static final FactoryHelperImpl instance = new FactoryHelperImpl();

	private FactoryHelperImpl() {}

	/* (non-Javadoc)
	 * @see com.valmeto.platform.utils.namerefresolver.impl.FactoryHelper#createClassAnalysis()
	 */
	@Override
	public NameRefTransformerImpl.ClassAnalysis createClassAnalysis() {
		// Always returns a new analysis object.
		return new NameRefTransformerImpl.ClassAnalysis();
	}

	/* (non-Javadoc)
	 * @see com.valmeto.platform.utils.namerefresolver.impl.FactoryHelper#createPropertyRule(java.lang.String, com.valmeto.imf.icore.IProperty, com.valmeto.imf.icore.IProperty, com.valmeto.platform.utils.namerefresolver.impl.NameRefTransformStrategy)
	 */
	@Override
	public NameRefTransformerImpl.IPropertyRule createPropertyRule(String name,
			IProperty sourceProperty, IProperty destProperty,
			NameRefTransformStrategy strategy) {
		// Always returns a new rule; arguments are passed through without checks.
		return new NameRefTransformerImpl.IPropertyRule(name, sourceProperty, destProperty, strategy);
	}

	/**
	 * @return A single instance
	 */
	public static FactoryHelper getInstance() {
		return instance;
	}
}
