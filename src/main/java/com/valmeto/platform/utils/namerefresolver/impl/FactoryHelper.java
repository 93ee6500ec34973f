package com.valmeto.platform.utils.namerefresolver.impl;

import com.valmeto.imf.icore.IProperty;

/**
 * Definitions for helper class which can be used to override behaviors of factory methods. 
 * Definitions are limited to package scope.
 */

interface FactoryHelper {

	/**
	 * Factory for class analysis objects, allowing the default construction to be overridden.
	 */
	NameRefTransformerImpl.ClassAnalysis createClassAnalysis();

	/**
	 * Factory for a property rule binding source and destination properties to a strategy.
	 */
	NameRefTransformerImpl.IPropertyRule createPropertyRule(String strategyName,
			IProperty sourceProperty, IProperty destProperty,
			NameRefTransformStrategy strategy);
}
