/*
 * Wraps a ReferenceTable in a DSOSourceSpec so the converter can treat it as a data source
 * operation. The spec points at the table's read operation when one is set, and otherwise at its
 * relational read operation.
 */
package com.valmeto.platform.utils.sourcespecconverter.reference;

import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;
import com.valmeto.rtm.metadata.ReferenceTable;

/**
 * This delegate contains code to create <DSOSourceSpec> object to hold
 * a reference to any instance of the ReferenceTable type.
 */
public class ReferenceTableSourceSpecFactoryDelegate implements ISourceableFactoryDelegate {

    @Override
    public SourceSpec convert(Object sourceableObject) {
        ReferenceTable referenceTable = (ReferenceTable) sourceableObject;
        DSOSourceSpec sourceSpec = DatasourceoperationIFactory.I_INSTANCE.createDSOSourceSpec();
        // A null read operation falls back to the relational one; if both are null the spec holds
        // null.
        if (referenceTable.getReadDSO() != null) {
            sourceSpec.setSourceDso(referenceTable.getReadDSO());
        } else {
            sourceSpec.setSourceDso(referenceTable.getReadRelationalDSO());
        }
        return sourceSpec;
    }
}
