// Stand-in for the host platform's Mock.
package com.valmeto.metadata.seed.mock;

import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.sdk.sourcedataobject.SDKDBType;
import com.valmeto.metadata.sdk.sourcedataobject.SDKFieldAttrDef;

/** The mock SDK seeds: static singletons, compared by identity. */
public final class Mock {
    public static final SDKFieldAttrDef booleanSDKFieldAttrDef = fieldAttrDef("boolean");
    public static final SDKFieldAttrDef integerSDKFieldAttrDef = fieldAttrDef("integer");
    /** The mock database type; its field attribute definitions are the two above and a string one. */
    public static final SDKDBType mockSDKDBType = dbType("mock", booleanSDKFieldAttrDef, integerSDKFieldAttrDef,
            fieldAttrDef("string"));
    public static final NamedElement mockReaderExtensionType = named("mockReader");
    public static final NamedElement inverseOrderMEDomainDef = named("inverseOrder");
    public static final NamedElement resultSetMEDomainDef = named("resultSet");

    private Mock() {
    }

    private static SDKFieldAttrDef fieldAttrDef(String name) {
        SDKFieldAttrDef def = new SDKFieldAttrDef();
        def.setName(name);
        return def;
    }

    private static SDKDBType dbType(String name, SDKFieldAttrDef... defs) {
        SDKDBType type = new SDKDBType();
        type.setName(name);
        for (SDKFieldAttrDef def : defs) {
            type.getFieldAttrDefs().add(def);
        }
        return type;
    }

    private static NamedElement named(String name) {
        NamedElement element = new NamedElement();
        element.setName(name);
        return element;
    }
}
