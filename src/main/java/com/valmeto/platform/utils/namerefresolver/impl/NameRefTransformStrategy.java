/*
 * Fills destProperty on contextObject from the reference held in sourceProperty, and returns a
 * context object that an implementation may accept as transformationContext on a later call.
 */
package com.valmeto.platform.utils.namerefresolver.impl;

import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.imf.icore.IProperty;
import com.valmeto.platform.utils.namerefresolver.NameResolutionException;

public interface NameRefTransformStrategy {
	public Object doTransform(IObjectInfo contextObject,
			IProperty sourceProperty,
			IProperty destProperty,
			Object transformationContext) throws NameResolutionException;
}
