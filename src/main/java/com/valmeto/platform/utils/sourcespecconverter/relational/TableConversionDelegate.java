/*
 * Builds a relational read operation for the table held by a TableSourceSpec and places it as a
 * source instance inside a mapplet. init derives the operation from the spec's table and type
 * system, clamps Oracle field precisions, applies any SQL filter and sets the read signature
 * defaults. It then absorbs the operation into the root resource and queues creation of a source
 * transaction instance. setSqlFilter must be called before init to take effect, and
 * getSourceInstanceHandle returns null until init has run. adjustFieldPrecisions is also called by
 * TableSignatureDelegate.
 */
package com.valmeto.platform.utils.sourcespecconverter.relational;

import com.valmeto.adapters.sdoadapter.relational.RelationalDSOAdapter;
import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.metadata.relational.datasourceoperation.WriteRelationalDataSourceOperation;
import com.valmeto.metadata.relational.sourcespec.TableSourceSpec;
import com.valmeto.metadata.seed.relational.CanonicalRelational;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.internal.edit.mapping.instance.source.SourceTxInstanceEditor;
import com.valmeto.platform.internal.edit.resourceentity.ResourceEntityHandle;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceConversionDelegate;

import java.util.List;
import java.util.Set;

public class TableConversionDelegate implements ISourceConversionDelegate {

    private final TableSourceSpec tableSpec;
    /**
     * Read only inside init, so it must be set before init runs; null or empty means no filter.
     */
    private String sqlFilter;

    /**
     * Both collaborators are looked up from the core services registry when the delegate is
     * constructed.
     */
    private EditDomainMediator domainMediator =
            CoreServicesConfigurator.getServiceRegistry().getService(EditDomainMediator.class);
    private SourceTxInstanceEditor srcEditor = CoreServicesConfigurator.getSrcInstEditor();
    private TxInstanceHandle srcHandle;
    /**
     * A fresh operation is created on each init call, replacing any earlier one.
     */
    private ReadRelationalDataSourceOperation relDso;

    public TableConversionDelegate(TableSourceSpec tableSpec) {
        this.tableSpec = tableSpec;
    }

    @Override
    public Set<String> getSourceOutputGroupNames() {
        // No group names are reported; the result is null, not an empty set.
        return null;
    }

    @Override
    public void init(ContextHandle contextHandle, ResourceHandle rootResourceHandle, MappletHandle mappletHandle) {

        RelationalRecord table = tableSpec.getSourceTable();
        TypeSystem relTs = tableSpec.getTypeSystem();

        RelationalDSOAdapter relDsoAdapter = new RelationalDSOAdapter();
        relDso = DatasourceoperationIFactory.I_INSTANCE.createReadRelationalDataSourceOperation();
        // The adapter fills the empty operation with fields from the table, then builds runtime
        // config from the table's connection.
        relDsoAdapter.createReadRelationalDataSourceOperation(relDso, table, relTs);
        relDsoAdapter.createRuntimeConfig(table.getConnection(), relDso);
        // Clamping runs before the read signature is taken, so the signature is derived from the
        // adjusted fields.
        adjustFieldPrecisions(relDso, relTs);

        if (relDso instanceof ReadRelationalDataSourceOperation) {
            // An empty filter string is treated like null and leaves the operation's filter unset.
            if (sqlFilter != null && sqlFilter.length() > 0) {
                relDso.setFilterCondition(sqlFilter);
            }
        }

        // Setup signature
        ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(relDso);
        // The default config is the first of the operation's configs, so the list must hold at
        // least one by this point or get(0) throws.
        readCapability.setDefaultConfig(relDso.getDefaultConfigs().get(0));
        readCapability.setDefaultAdapter(CanonicalRelational.relationalReaderDataAdapter);

        // The operation is absorbed into the root resource first because the source instance is
        // created from the resulting entity handle.
        ResourceEntityHandle sourceEntityHandle = (ResourceEntityHandle) domainMediator.absorbObject(relDso,rootResourceHandle);
        // queue() yields the handle of the new instance named TableSource, which
        // getSourceInstanceHandle returns.
        srcHandle = srcEditor.createTxInstance(contextHandle,mappletHandle,sourceEntityHandle,"TableSource").queue();
    }

    @Override
    public TxInstanceHandle getSourceInstanceHandle() {
        return srcHandle;
    }

    @Override
    public String getSourceOutputGroupName() {
        // No single output group name is reported; callers receive null.
        return null;  
    }
    
    public void setSqlFilter(String sql) {
        this.sqlFilter = sql;
    }

    /**
     * The purpose of this code block is to prevent from oracle type precision overflow error
     * 
     * @param relationalDso
     * @param typeSystem
     */
    public static void adjustFieldPrecisions(DataSourceOperation relationalDso, TypeSystem typeSystem) {
        // Example: on the Oracle type system a field of precision 100000 becomes 64000 in both its
        // feature and its ODBC precision, while a field of 4000 is left as it is; other type
        // systems are never changed.
        int MAX_ORACLE_TYPE_PRECISION = 64000;
        if (OracleTypeSystem.typesystem.equals(typeSystem)) {
            List<RelationalField> relationalFields = null;
            // Read and write operations are each checked; any other kind leaves the list null, so
            // nothing is changed.
            if (relationalDso instanceof ReadRelationalDataSourceOperation) {
                relationalFields = ((ReadRelationalDataSourceOperation) relationalDso).getRelationalFields();
            }
            if (relationalDso instanceof WriteRelationalDataSourceOperation) {
                relationalFields = ((WriteRelationalDataSourceOperation) relationalDso).getRelationalFields();
            }
            if (relationalFields != null) {
                for (RelationalField relationalField : relationalFields) {
                    StructuralFeature feature = relationalField.getFeature();
                    if (feature.getPrecision() > MAX_ORACLE_TYPE_PRECISION) {
                        feature.setPrecision(MAX_ORACLE_TYPE_PRECISION);
                        relationalField.setOdbcPrecision((long) MAX_ORACLE_TYPE_PRECISION);
                    }
                }
            }
        }
    }
}
