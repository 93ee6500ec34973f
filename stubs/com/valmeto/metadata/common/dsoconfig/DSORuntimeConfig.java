// Stand-in for the host platform's DSORuntimeConfig.
package com.valmeto.metadata.common.dsoconfig;

/** Runtime configuration of a data source operation. */
public class DSORuntimeConfig {
}
