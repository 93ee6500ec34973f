// Stand-in for the host platform's MetadataExtensionAttribute.
package com.valmeto.metadata.sdk.medomain;

import com.valmeto.metadata.common.core.NamedElement;

/** A metadata extension value: its attribute definition and its literal value. */
public class MetadataExtensionAttribute {
    private NamedElement attributeDefinition;
    private String valueLiteral;

    public void setAttributeDefinition(NamedElement attributeDefinition) {
        this.attributeDefinition = attributeDefinition;
    }

    public void setValueLiteral(String valueLiteral) {
        this.valueLiteral = valueLiteral;
    }
}
