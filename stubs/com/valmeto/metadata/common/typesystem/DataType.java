// Stand-in for the host platform's DataType.
package com.valmeto.metadata.common.typesystem;

import com.valmeto.metadata.common.types.Type;

/** A simple data type of a type system. */
public class DataType extends Type {
}
