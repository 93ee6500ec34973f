// Stand-in for the host platform's MappletOutputField.
package com.valmeto.metadata.common.mapping.mapplet;

import com.valmeto.metadata.common.transformation.TransformationField;

/** A field of a mapplet output group. */
public class MappletOutputField extends TransformationField {
}
