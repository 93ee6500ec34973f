// Stand-in for the host platform's UDFRefCountDependency.
package com.valmeto.metadata.common.udf;

/** A transformation's dependency on a user-defined function. */
public class UDFRefCountDependency {
}
