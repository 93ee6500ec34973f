// Stand-in for the host platform's SourcespecIFactory.
package com.valmeto.metadata.relational.sourcespec;

/** Creates table source specs; {@link #I_INSTANCE} is the shared factory. */
public interface SourcespecIFactory {
    SourcespecIFactory I_INSTANCE = new SourcespecIFactory() {
    };

    default TableSourceSpec createTableSourceSpec() {
        return new TableSourceSpec();
    }
}
