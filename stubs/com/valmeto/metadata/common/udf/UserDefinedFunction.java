// Stand-in for the host platform's UserDefinedFunction.
package com.valmeto.metadata.common.udf;

import com.valmeto.metadata.common.core.NamedElement;

import java.util.ArrayList;
import java.util.List;

/** A user-defined function. */
public class UserDefinedFunction extends NamedElement {
    private boolean callable;
    private String expression;
    private final List<Parameter> inputs = new ArrayList<>();
    private Parameter output;
    private final List<UserDefinedFunction> dependentFunctions = new ArrayList<>();

    public boolean isCallable() {
        return callable;
    }

    public void setCallable(boolean callable) {
        this.callable = callable;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public List<Parameter> getInputs() {
        return inputs;
    }

    public Parameter getOutput() {
        return output;
    }

    public void setOutput(Parameter output) {
        this.output = output;
    }

    public List<UserDefinedFunction> getDependentFunctions() {
        return dependentFunctions;
    }
}
