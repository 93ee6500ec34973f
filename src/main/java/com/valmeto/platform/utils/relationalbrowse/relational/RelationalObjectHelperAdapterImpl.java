package com.valmeto.platform.utils.relationalbrowse.relational;

import com.valmeto.adapters.sdoadapter.relational.RelationalDSOAdapter;
import com.valmeto.metadata.common.description.util.DescriptionUtils;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datarecord.ForeignKey;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datarecord.PrimaryKey;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datarecord.View;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.platform.utils.relationalbrowse.plugin.IObjectHelperAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Metadata associated convenience utils for classes representing model objects. <br/>
 */
public class RelationalObjectHelperAdapterImpl implements IObjectHelperAdapter {

    public static final String PK_ARG = "PK";

    public static final String FK_ARG = "FK";

    /**
     * This single shared set is handed straight back to callers by getKnownRelationships.
     */
    private static final Set<String> knownRelationships = new HashSet<String>();

    static {
        knownRelationships.add(PK_ARG);
        knownRelationships.add(FK_ARG);
    }

    /**
     * Check to see if the provided object is recognized; a null object is rejected with an exception.
     *
     * @param object native metadata object to process.
     * @return true if the object can be handled by this adapter
     */
    @Override
    public boolean isRecognized(Object object) {
        // Null is rejected here, so isPreviewable and isImportable also throw on null.
        if (object == null) {
            throw new IllegalArgumentException();
        }

        // Every non-null object is accepted
        return true;
    }

    /**
     * Identify known relationship types supported by the specified native metadata object (PK, FK for now).
     *
     * @param object the metadata object to process
     *
     * @return set of relationship types, or an empty set if the object is not a table
     */
    @Override
    public Set<String> getKnownRelationships(Object object) {
        if (object instanceof ReadRelationalDataSourceOperation) {
            List<RelationalRecord> records = ((ReadRelationalDataSourceOperation)object).getTableDefinitions();
            // A read operation counts only when it wraps exactly one record and that record is a
            // table; multi-record operations and views get no relationships.
            if ((records.size() == 1) && RelationalDSOAdapter.isTable(records.get(0))) {
                return knownRelationships;
            }
        } else if (RelationalDSOAdapter.isTable(object)) {
            return knownRelationships;
        }

        // The empty set is immutable, so callers cannot add entries to it.
        return Collections.emptySet();
    }

    /**
     * Collect the list of column indices of the table that take part in the given relationship type (PK, FK).
     *
     * @param object the table, or a read operation over a single table
     * @param relationshipType {@link #PK_ARG} or {@link #FK_ARG}
     *
     * @return the indices of the table's columns in the primary key or in any foreign key
     */
    @Override
    public List<Integer> getRelatedDSOColumnIndices(Object object, String relationshipType) {
        Table table = null;
        if (object instanceof ReadRelationalDataSourceOperation) {
            List<RelationalRecord> records = ((ReadRelationalDataSourceOperation)object).getTableDefinitions();
            // Only read operations over exactly one table are accepted; for example, an operation
            // over two records is rejected.
            if (records.size() != 1) {
                throw new IllegalArgumentException();
            }
            if (records.get(0) instanceof Table) {
                table = (Table)records.get(0);
            } else {
                throw new IllegalArgumentException();
            }
        } else if (object instanceof Table) {
            table = (Table)object;
        } else {
            throw new IllegalArgumentException();
        }
        List<Integer> retVal = null;

        // verify the internal handled condition
        boolean pkRelType = false;
        if (relationshipType.equals(RelationalObjectHelperAdapterImpl.PK_ARG)) {
            pkRelType = true;
        } else if (relationshipType.equals(RelationalObjectHelperAdapterImpl.FK_ARG)) {
            pkRelType = false;
        } else {
            throw new IllegalArgumentException("Unknown relationship type: " + relationshipType);
        }

        // Prepare and fetch column relationship IDs as a list of indices within the target table containing
        // selected element; primary or foreign key set only
        if (pkRelType) {
            PrimaryKey pk = table.getPrimaryKey();
            if (pk == null) {
                // A table without a primary key yields an immutable empty list, not null.
                return Collections.emptyList();
            }
            retVal = new ArrayList<Integer>();
            for (Column pkCol : pk.getColumns()) {
                // indexOf returns -1 for a key column that is not found in the table's column
                // list, and that -1 is added as it is.
                retVal.add(table.getColumns().indexOf(pkCol));
            }
        } else {
            List<ForeignKey> fkList = table.getForeignKeys();
            // A table with no foreign keys yields an immutable empty list.
            if (fkList.size() <= 0) {
                return Collections.emptyList();
            }

            retVal = new ArrayList<Integer>();
            for (ForeignKey foreignKey : fkList) {
                for (Column fkCol : foreignKey.getColumns()) {
                    int fkIndex = table.getColumns().indexOf(fkCol);
                    // A column can belong to several foreign keys; list it once
                    if (!retVal.contains(fkIndex)) {
                        retVal.add(fkIndex);
                    }
                }
            }
        }

        return retVal;
    }

    @Override
    public String getDisplayName(Object object) {
        if (object instanceof LogicalSchema) {
            LogicalSchema schemaObject = (LogicalSchema)object;
            return schemaObject.getName();
        }
        if (object instanceof Table) {
            Table tableObject = (Table)object;
            return tableObject.getName();
        }
        if (object instanceof View) {
            View viewObject = (View)object;
            return viewObject.getName();
        }
        // Only schemas, tables and views have a display name; any other object, including null, is
        // rejected.
        throw new IllegalArgumentException("Corrupt object node provided?");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription(Object object) {
        // Schemas always report an empty description.
        if (object instanceof LogicalSchema) {
            return "";
        }
        // Tables and views yield their description, or an empty string without one; all other cases throw
        if (object instanceof Table) {
            Table tableObject = (Table)object;
            Object desc = DescriptionUtils.INSTANCE.getDescription(tableObject);
            if (desc == null) {
                return "";
            }
            return desc.toString();
        } else if (object instanceof View) {
            View viewObject = (View)object;
            Object desc = DescriptionUtils.INSTANCE.getDescription(viewObject);
            if (desc == null) {
                return "";
            }
            return desc.toString();
        }
        throw new IllegalArgumentException("Corrupt object node provided?");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPreviewable(Object object) {
        if (!isRecognized(object)) {
            throw new IllegalArgumentException();
        }

        // Records and read operations can be previewed; schemas cannot.
        if (object instanceof RelationalRecord || object instanceof ReadRelationalDataSourceOperation) {
            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isImportable(Object object) {
        if (!isRecognized(object)) {
            throw new IllegalArgumentException();
        }

        // Only records can be imported; read operations can be previewed but not imported.
        if (object instanceof RelationalRecord) {
            return true;
        }

        return false;
    }

}
