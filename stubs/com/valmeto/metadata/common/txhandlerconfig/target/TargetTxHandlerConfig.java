// Stand-in for the host platform's TargetTxHandlerConfig.
package com.valmeto.metadata.common.txhandlerconfig.target;

import com.valmeto.metadata.common.txhandlerconfig.TxHandlerConfig;

/** The handler configuration of a target instance. */
public class TargetTxHandlerConfig extends TxHandlerConfig {
}
