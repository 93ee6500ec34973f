// Stand-in for the host platform's TypeSystem.
package com.valmeto.metadata.common.typesystem;

/** A type system that owns data types. */
public class TypeSystem {
}
