// Stand-in for the host platform's FilterCondition.
package com.valmeto.metadata.common.mappingspec;

/** A filter expression of a mapping spec. */
public class FilterCondition {
    private boolean enabled;
    private String expression;
    private String description;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
