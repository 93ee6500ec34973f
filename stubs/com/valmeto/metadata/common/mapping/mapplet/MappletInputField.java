// Stand-in for the host platform's MappletInputField.
package com.valmeto.metadata.common.mapping.mapplet;

import com.valmeto.metadata.common.transformation.TransformationField;

/** A field of a mapplet input group. */
public class MappletInputField extends TransformationField {
}
