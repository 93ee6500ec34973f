// Stand-in for the host platform's UdfIFactory.
package com.valmeto.metadata.common.udf;

/** Creates UDF dependencies. */
public interface UdfIFactory {
    UdfIFactory I_INSTANCE = new UdfIFactory() {
    };

    default UDFRefCountDependency createUDFRefCountDependency() {
        return new UDFRefCountDependency();
    }
}
