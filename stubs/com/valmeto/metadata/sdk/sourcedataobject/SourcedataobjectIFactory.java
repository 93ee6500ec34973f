// Stand-in for the host platform's SourcedataobjectIFactory.
package com.valmeto.metadata.sdk.sourcedataobject;

/** Creates SDK source data objects and their parts; {@link #I_INSTANCE} is the shared factory. */
public interface SourcedataobjectIFactory {
    SourcedataobjectIFactory I_INSTANCE = new SourcedataobjectIFactory() {
    };

    default SDKSourceDataObject createSDKSourceDataObject() {
        return new SDKSourceDataObject();
    }

    default SDKRecord createSDKRecord() {
        return new SDKRecord();
    }

    default SDKField createSDKField() {
        return new SDKField();
    }

    default SDKFieldAttr createSDKFieldAttr() {
        return new SDKFieldAttr();
    }
}
