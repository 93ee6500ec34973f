// Stand-in for the host platform's SD_FieldBase.
package com.valmeto.adapter.sdkadapter.projection.semantic.manual;

import com.valmeto.adapter.sdkadapter.projection.semantic.auto.SAD_FieldBase;

/** A semantic field and the source field it is projected from; the adapter implements it. */
public interface SD_FieldBase extends SAD_FieldBase {
    String getName();

    SD_FieldBase getSourceField();
}
