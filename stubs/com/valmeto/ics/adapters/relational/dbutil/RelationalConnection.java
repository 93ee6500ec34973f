// Stand-in for the host platform's RelationalConnection.
package com.valmeto.ics.adapters.relational.dbutil;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.metadata.services.ics.service.ServiceInfo;

/** What a database connection supports, read from its JDBC metadata when the instance is created. */
public class RelationalConnection {
    private final boolean schemaSupported;
    private final boolean catalogSupported;

    private RelationalConnection(boolean schemaSupported, boolean catalogSupported) {
        this.schemaSupported = schemaSupported;
        this.catalogSupported = catalogSupported;
    }

    public static RelationalConnection createInstance(ServiceInfo svcInfo, Object context) {
        return CatalogMetadataService.query(svcInfo, md -> new RelationalConnection(
                md.supportsSchemasInTableDefinitions(), md.supportsCatalogsInTableDefinitions()));
    }

    public boolean isSchemaSupported() {
        return schemaSupported;
    }

    public boolean isCatalogSupported() {
        return catalogSupported;
    }
}
