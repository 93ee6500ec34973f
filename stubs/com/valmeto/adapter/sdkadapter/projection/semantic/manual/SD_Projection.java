// Stand-in for the host platform's SD_Projection.
package com.valmeto.adapter.sdkadapter.projection.semantic.manual;

import com.valmeto.adapter.sdkadapter.projection.semantic.auto.SAD_Projection;

/** A semantic projection whose operations can be looked up by type; the adapter implements it. */
public interface SD_Projection extends SAD_Projection {
    <T> T getFirstOfType(Class<T> type);
}
