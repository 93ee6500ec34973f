/*
 * Manages the source data objects held by an SDK data source in the project repository. It exposes
 * a single Tables group and lists that group's children by querying the repository for
 * SDKSourceDataObject children of the data source, fetching each one. Browsed Documents or Records
 * are imported by converting each through CommonUtils.createRootDso. Import and delete return the
 * lists to save or delete in; neither method writes to the repository itself.
 */
package com.valmeto.platform.utils.relationalbrowse.sdk;

import com.valmeto.ics.services.CatalogMetadataService;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.sdk.datasource.SDKDataSource;
import com.valmeto.metadata.sdk.sourcedataobject.SDKSourceDataObject;
import com.valmeto.metadata.seed.mock.Mock;
import com.valmeto.platform.utils.relationalbrowse.IDataSourceHelper;
import com.valmeto.platform.utils.relationalbrowse.plugin.IDataSourceHelperAdapter;
import com.valmeto.project.repository.client.IProjectRepoSession;
import com.valmeto.project.repository.client.directory.services.IObjectSummary;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SDKDataSourceHelperAdapterImpl implements IDataSourceHelperAdapter {

    private final static String TABLE_LABEL = "Tables";

    /**
     * The only group label; getChildren rejects any other label with IllegalArgumentException.
     */
    private final static List<String> GROUP_LABEL_LIST = Arrays.asList(TABLE_LABEL);

    @Override
    public String getEdrResourceName(DataSource dataSource,
                                     EdrService edrService) {

        // Reads the connection name stored by createEmptyDataSource in the connection helper;
        // edrService is not used.
        SDKDataSource sdkDs = (SDKDataSource) dataSource;

        return sdkDs.getDefaultReaderConfig().getConnectionName();
    }

    @Override
    public List<String> getGroupLabels() {
        return GROUP_LABEL_LIST;
    }

    @Override
    public List<Object> getChildren(String dataSourceIdentity,
                                    String dataSourceIClassName,
                                    String groupLabel,
                                    IProjectRepoSession prsSession,
                                    IMFRuntime imfRuntime) {

        Set<IObjectSummary> summaries = null;

        if(TABLE_LABEL.equals(groupLabel)) {
            try {
                // Finds the summaries of SDKSourceDataObject children aggregated under the given
                // data source; a repository failure is rethrown unchecked.
                summaries = prsSession.listAggregatorChildrenByType(SDKSourceDataObject.ICLASS.getQualifiedName(),
                                                                    dataSourceIdentity, dataSourceIClassName);
            } catch(ProjectRepoException exp) {
                throw new RuntimeException(exp);
            }

            List<Object> retVal = new ArrayList<Object>(summaries.size());

            // Each summary costs one more repository fetch by identity and meta class name, and
            // results follow the set's iteration order.
            for(IObjectSummary objectSummary : summaries) {
                Object nextObject = prsSession.fetchObjectByIdentity(objectSummary.getIdentity(),
                                                                     objectSummary.getMetaClassName());
                retVal.add(nextObject);
            }
            return retVal;
        } else {
            throw new IllegalArgumentException("Unknown group label: "+groupLabel);
        }

    }

    @Override
    public IDataSourceHelper.ImportResult importChildNodes(DataSource dataSource,
                                         final List<? extends Object> browseNodes,
                                         List<String> descriptions,
                                         EdrService edrService,
                                         CatalogMetadataService catalogService,
                                         IMFRuntime imfRuntime) {
        SDKDataSource parentDataSource = (SDKDataSource) dataSource;
        final List<Object> saveOrder = new ArrayList<Object>(1);

        // Each node becomes its own source data object, added to the data source and to saveOrder
        // in input order. A node that is neither Document nor Record throws from createRootDso,
        // and objects added for earlier nodes remain.
        for(Object node : browseNodes) {

            SDKSourceDataObject mockDSO = CommonUtils.createRootDso(node, parentDataSource.getDefaultReaderConfig());
            parentDataSource.getSourceDataObjects().add(mockDSO);
            saveOrder.add(mockDSO);
        }

        // The same list serves both as the objects returned to the caller and as the save order.
        return new IDataSourceHelper.ImportResult() {
            @Override
            public List<Object> getReturnObjects() {
                return saveOrder;
            }

            @Override
            public List<Object> getSaveOrder() {
                return saveOrder;
            }
        };
    }

    @Override
    public DeleteResult destroyChildNode(DataSource dataSource,
                                         Object node,
                                         IProjectRepoSession prsSession,
                                         IMFRuntime imfRuntime) {

        SDKSourceDataObject analystSDKDSO = (SDKSourceDataObject) node;

        // Compares by identity, so only objects built with the mock database type instance are
        // accepted; any other throws IllegalArgumentException.
        if(analystSDKDSO.getDbType() != Mock.mockSDKDBType) {

            throw new IllegalArgumentException();
        }

        // The delete order holds just this object; it is not removed from the data source's list
        // here.
        final List<Object> deleteOrder = new ArrayList<Object>(1);
        deleteOrder.add(analystSDKDSO);

        return new DeleteResult() {
            @Override
            public List<Object> getDeleteOrder() {
                return deleteOrder;
            }
        };
    }
}
