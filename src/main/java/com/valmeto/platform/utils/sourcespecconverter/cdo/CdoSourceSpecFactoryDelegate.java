/*
 * Turns a CanonicalDataObject into a new CDOSourceSpec that refers to it, the spec type that the
 * CDO conversion and signature delegates cast to and read their source object from.
 */
package com.valmeto.platform.utils.sourcespecconverter.cdo;

import com.valmeto.metadata.canonical.datarecord.CanonicalDataObject;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.dataobject.CDOSourceSpec;
import com.valmeto.metadata.common.sourcespec.dataobject.DataobjectIFactory;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;

/**
 * Factory delegate for converting CDO to SourceSpec. 
 *
 */
public class CdoSourceSpecFactoryDelegate implements ISourceableFactoryDelegate {
	
	@Override
	public SourceSpec convert(Object sourceableObject) {
        // Input of any other type throws ClassCastException, while null passes the cast and is
        // stored as the source object.
        CanonicalDataObject cdoObject = (CanonicalDataObject) sourceableObject;

        CDOSourceSpec sourceSpec = DataobjectIFactory.I_INSTANCE.createCDOSourceSpec();
        sourceSpec.setSourceCdo(cdoObject);

        return sourceSpec;
	}

}
