/*
 * Creates a TableSourceSpec for a single relational record, choosing how to fill it by what holds
 * the record. A record inside a logical schema is tied to the data source that holds that schema;
 * any other record only gets a type system and the table.
 */
package com.valmeto.platform.utils.sourcespecconverter.relational;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.sourcespec.SourcespecIFactory;
import com.valmeto.metadata.relational.sourcespec.TableSourceSpec;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;

/**
 * This delegate contains code to create <TableSourceSpec> object for 
 * a single table/view record.
 */
public class TableSourceSpecFactoryDelegate implements ISourceableFactoryDelegate{

	@Override
	public SourceSpec convert(Object sourceableObject) {
		TableSourceSpec sourceSpec = SourcespecIFactory.I_INSTANCE.createTableSourceSpec();
		RelationalRecord relObject = (RelationalRecord) sourceableObject;
		Object aggregator = IMFRuntime.getInstance().getIObjectInfo(relObject).getAggregator();
		// Example: a table held by a schema that sits in a data source gets that data source's
		// default data config and the type system of its connectivity type.
		if (aggregator instanceof LogicalSchema) {
			LogicalSchema logicalSchema = (LogicalSchema) aggregator;
			RelationalDataSource relDs = (RelationalDataSource)
					IMFRuntime.getInstance().getIObjectInfo(logicalSchema).getAggregator();
			sourceSpec.setDsoRunConfig(relDs.getDefaultDataConfig());
			sourceSpec.setTypeSystem(relDs.getConnectivityType().getTypeSystem());
			sourceSpec.setSourceTable(relObject);
		} else {
			// Outside a logical schema no run config is set; the type system is the container of
			// the first column's type, so the record needs at least one column.
			TypeSystem relTs = (TypeSystem)
					IMFRuntime.getInstance().getIObjectInfo(relObject.getColumns().get(0).getType()).getContainer();
			sourceSpec.setTypeSystem(relTs);
			sourceSpec.setSourceTable(relObject);
		}
		
		return sourceSpec;
	}
}
