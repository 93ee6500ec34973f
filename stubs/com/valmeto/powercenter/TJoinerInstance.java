// Stand-in for the host platform's TJoinerInstance.
package com.valmeto.powercenter;

/** A joiner instance. */
public class TJoinerInstance extends TWidgetInstance {
}
