// Stand-in for the host platform's DataobjectIFactory.
package com.valmeto.metadata.common.sourcespec.dataobject;

/** Creates CDO source specs; {@link #I_INSTANCE} is the shared factory. */
public interface DataobjectIFactory {
    DataobjectIFactory I_INSTANCE = new DataobjectIFactory() {
    };

    default CDOSourceSpec createCDOSourceSpec() {
        return new CDOSourceSpec();
    }
}
