// Stand-in for the host platform's SDKConnectInfo.
package com.valmeto.metadata.sdk.connectinfo;

import com.valmeto.metadata.common.connectinfo.ConnectInfo;

/** A connection to a source read through an SDK adapter. */
public class SDKConnectInfo extends ConnectInfo {
}
