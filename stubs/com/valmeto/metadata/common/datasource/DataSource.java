// Stand-in for the host platform's DataSource.
package com.valmeto.metadata.common.datasource;

import com.valmeto.metadata.common.core.NamedElement;

/** A data source. */
public class DataSource extends NamedElement {
}
