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

    public int getReferenceCount() {
        return referenceCount;
    }

    public void setReferenceCount(int referenceCount) {
        this.referenceCount = referenceCount;
    }
}
