/*
 * Plain enum of seven widget kinds, beginning with None.
 */
package com.valmeto.platform.utils.mappingspecconverterimpl;

public enum WidgetType {
    None,
    Source,
    Source_Qualifier,
    Joiner,
    Filter,
    Expression,
    Lookup
}
