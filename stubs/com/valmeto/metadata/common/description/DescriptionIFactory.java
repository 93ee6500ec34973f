// Stand-in for the host platform's DescriptionIFactory.
package com.valmeto.metadata.common.description;

/** Creates description annotations. */
public interface DescriptionIFactory {
    DescriptionIFactory I_INSTANCE = new DescriptionIFactory() {
    };

    default Description createDescription() {
        return new Description();
    }
}
