package com.valmeto.platform.utils.sourcespecconverter.relational;

import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;

/**
 * This delegate contains code to create <DSOSourceSpec> object to hold
 * a reference to any instance of the Relational DSO object.
 */
public class RelationalDataSourceSpecFactoryDelegate implements ISourceableFactoryDelegate {
    @Override
    public SourceSpec convert(Object sourceableObject) {
        // The cast requires a RelationalDataSource; any other object throws ClassCastException.
        RelationalDataSource relDs = (RelationalDataSource)sourceableObject;
        DSOSourceSpec sourceSpec = DatasourceoperationIFactory.I_INSTANCE.createDSOSourceSpec();
        // Only the first read operation is used; an empty list throws IndexOutOfBoundsException,
        // and further read operations are ignored.
        sourceSpec.setSourceDso(relDs.getReadOperations().get(0));
        return sourceSpec;
    }
}
