// Stand-in for the host platform's UDFRefCountDependency.
package com.valmeto.metadata.common.udf;

/** A spec's dependency on a user-defined function. */
public class UDFRefCountDependency {
    private UserDefinedFunction dependentFunction;
    private int referenceCount;

    public UserDefinedFunction getDependentFunction() {
        return dependentFunction;
    }

    public void setDependentFunction(UserDefinedFunction dependentFunction) {
        this.dependentFunction = dependentFunction;
    }

    public void setReferenceCount(int referenceCount) {
        this.referenceCount = referenceCount;
    }
}
