// Stand-in for the host platform's SAD_Operation.
package com.valmeto.adapter.sdkadapter.projection.semantic.auto;

import java.util.List;

/** A semantic operation of a projection, with its fields; the adapter implements it. */
public interface SAD_Operation {
    List<SAD_FieldBase> getFields();
}
