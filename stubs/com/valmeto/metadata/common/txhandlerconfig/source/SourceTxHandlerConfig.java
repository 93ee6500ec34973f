// Stand-in for the host platform's SourceTxHandlerConfig.
package com.valmeto.metadata.common.txhandlerconfig.source;

import com.valmeto.metadata.common.txhandlerconfig.TxHandlerConfig;

/** The handler configuration of a source instance. */
public class SourceTxHandlerConfig extends TxHandlerConfig {
}
