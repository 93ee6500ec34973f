// Stand-in for the host platform's SDKFieldAttrDef.
package com.valmeto.metadata.sdk.sourcedataobject;

import com.valmeto.metadata.common.core.NamedElement;

/** The definition of a field attribute of an SDK database type. */
public class SDKFieldAttrDef extends NamedElement {
}
