package com.valmeto.platform.utils.sourcespecconverter.file;

import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.metadata.flatbyte.datasource.FlatByteDataSource;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;

/**
 * Delegate for converting from a FlatByteDataSource to a DSOSourceSpec.
 */
public class FlatByteDataSourceSpecFactoryDelegate
		implements
		ISourceableFactoryDelegate {

	/** return DSOSourceSpec with sourceDso type set **/
	@Override
	public SourceSpec 
			convert(
					Object sourceableObject) {
		
		// The cast throws ClassCastException for anything other than a FlatByteDataSource; a null
		// input passes the cast and fails on getDefaultParser below.
		FlatByteDataSource fds = ((FlatByteDataSource) sourceableObject);

		// create DSOSourceSpec 
		DSOSourceSpec sourceSpec = DatasourceoperationIFactory.I_INSTANCE
				.createDSOSourceSpec();

		// Set the source data source object
		sourceSpec.setSourceDso(fds.getDefaultParser());
		// The spec carries only the default parser as its source DSO; no other property of the
		// data source is copied onto it.
		return sourceSpec;
	}
}
