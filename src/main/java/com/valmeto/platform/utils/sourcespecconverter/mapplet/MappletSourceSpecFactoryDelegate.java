/*
 * Turns a mapping object into a new MappletSourceSpec that refers to it as its source mapplet.
 */
package com.valmeto.platform.utils.sourcespecconverter.mapplet;

import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.mapplet.MappletIFactory;
import com.valmeto.metadata.common.sourcespec.mapplet.MappletSourceSpec;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;

public class MappletSourceSpecFactoryDelegate implements ISourceableFactoryDelegate {

	@Override
	public SourceSpec convert(Object sourceableObject) 
	{
		// The argument must be a Mapping, otherwise a ClassCastException results; through
		// createSourceSpec, that exception is wrapped as SourceSpecUtilsException.
		Mapping sourceMapplet = (Mapping) sourceableObject;
		MappletSourceSpec sourceSpec = MappletIFactory.I_INSTANCE.createMappletSourceSpec();
		sourceSpec.setSourceMapplet(sourceMapplet);
		return sourceSpec;
	}

}
