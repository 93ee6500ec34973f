// Stand-in for the host platform's Annotation.
package com.valmeto.metadata.common.core;

/** An annotation attached to a named element. */
public class Annotation {
}
