// Stand-in for the host platform's RelationalConnection.
package com.valmeto.ics.adapters.relational.dbutil;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.metadata.services.ics.service.ServiceInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/** What a database connection supports, read from its JDBC metadata when the instance is created. */
public class RelationalConnection {
    private final boolean schemaSupported;
    private final boolean catalogSupported;

    private RelationalConnection(boolean schemaSupported, boolean catalogSupported) {
        this.schemaSupported = schemaSupported;
        this.catalogSupported = catalogSupported;
    }

    public static RelationalConnection createInstance(ServiceInfo svcInfo, Object context) {
        try (Connection connection = CatalogMetadataService.openConnection(svcInfo.getConnectInfo())) {
            DatabaseMetaData md = connection.getMetaData();
            return new RelationalConnection(md.supportsSchemasInTableDefinitions(),
                    md.supportsCatalogsInTableDefinitions());
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public boolean isSchemaSupported() {
        return schemaSupported;
    }

    public boolean isCatalogSupported() {
        return catalogSupported;
    }
}
