/*
 * Turns a DataSourceOperation into a new DSOSourceSpec that refers to it, the spec type from which
 * DSOConversionDelegate and DsoSignatureDelegate read their operation.
 */
package com.valmeto.platform.utils.sourcespecconverter.dso;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;

/**
 * Factory delegate for converting DSO to SourceSpec. 
 *
 */
public class DsoSourceSpecFactoryDelegate implements ISourceableFactoryDelegate {
	
	@Override
	public SourceSpec convert(Object sourceableObject) {
        // Input of any other type throws ClassCastException, while null passes the cast and is
        // stored as the source operation.
        DataSourceOperation dsoObject = (DataSourceOperation) sourceableObject;

        DSOSourceSpec sourceSpec = DatasourceoperationIFactory.I_INSTANCE.createDSOSourceSpec();
        sourceSpec.setSourceDso(dsoObject);

        return sourceSpec;
	}

}
