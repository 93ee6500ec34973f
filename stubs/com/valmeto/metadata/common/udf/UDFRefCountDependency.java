// Stand-in for the host platform's UDFRefCountDependency.
package com.valmeto.metadata.common.udf;

/** A spec's dependency on a user-defined function. */
public class UDFRefCountDependency {
    private UserDefinedFunction dependentFunction;
    private boolean referenceCount;

    public UserDefinedFunction getDependentFunction() {
        return dependentFunction;
    }

    public void setDependentFunction(UserDefinedFunction dependentFunction) {
        this.dependentFunction = dependentFunction;
    }

    public void setReferenceCount(boolean referenceCount) {
        this.referenceCount = referenceCount;
    }
}
