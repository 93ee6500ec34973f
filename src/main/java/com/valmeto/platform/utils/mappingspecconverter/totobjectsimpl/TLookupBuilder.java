/*
 * Builds an unconnected lookup transformation over a relational read data source operation and
 * adds it to a mapping. createUnconnectedWidgetInstance first creates the widget and instance and
 * registers them in the mapping. It then turns the source's single read group into lookup fields,
 * marking the return column, and adds one input port for each requested column. Finally it builds
 * the attribute chain: an optional SQL override, then table name, lookup condition and connection
 * name. The steps share builder fields: the instance, the condition text produced while fields are
 * created, and the SQL override, which only the six-argument overload sets and which is cleared
 * once that call returns or throws.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.mappingspecconverterimpl.ConverterUtils;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.powercenter.PMObjectType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TLookupDefines;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepObjectAttr;
import com.valmeto.powercenter.TRepObjectType;
import com.valmeto.powercenter.TRepTable;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TTableField;
import com.valmeto.powercenter.TWidgetInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/*
*  Builds  ETL Lookup Transformation Widget instance (unconnected)
*/
public final
class TLookupBuilder {
    /**
     * Default constructor
     */
    public
    TLookupBuilder() {
    } // end TLookupBuilder


    /**
     * The instance under construction, overwritten by each createLookupWidget call and returned to
     * the caller.
     */
    private TWidgetInstance  lookupWidgetInstance = null;
    /**
     * Equality terms built by createWidgetFields and read by createLookupAttrs; stays null when no
     * input columns are given.
     */
    private String lookupCondition = null;
    /**
     * Non-null only while the six-argument overload runs; when it is null, createLookupAttrs emits
     * no SQL override attribute.
     */
    private String sqlOverride = null;

    /*
     *  Creates unconnected lookup-widget instance using SQL override
     */
    public
    TWidgetInstance createUnconnectedWidgetInstance(TMappletWidget mapplet,
                                                    DataSourceOperation dso,
                                                    String returnColumn,
                                                    String defaultRetVal,
                                                    SortedSet<String> lookupColSortedSet,
                                                    String overrideSQLStatement)
            throws InvalidMappingSpecException {
        // Stored on the builder and read later in createLookupAttrs; cleared afterwards so a later
        // call on the same builder does not get it.
        sqlOverride = overrideSQLStatement;
        try {
            // Delegates to the five-argument overload, whose createLookupAttrs step reads
            // sqlOverride.
            return(createUnconnectedWidgetInstance(mapplet, dso, returnColumn, defaultRetVal, lookupColSortedSet));
        } finally {
            sqlOverride = null;
        }

    } // end createUnconnectedWidgetInstance

    /*
     *  Creates unconnected lookup-widget instance
     */
    public
    TWidgetInstance createUnconnectedWidgetInstance(TMappletWidget mapplet,
                                                    DataSourceOperation dso,
                                                    String returnColumn,
                                                    String defaultRetVal,
                                                    SortedSet<String> lookupColSortedSet)
            throws InvalidMappingSpecException {
        assert (mapplet.getMapping() != null);

        // Only relational read operations are accepted, because createLookupAttrs casts to that
        // type; anything else throws UnsupportedOperationException before the mapping is touched.
        if (dso instanceof ReadRelationalDataSourceOperation) {
            String widgetName = "LKP_" + ConverterUtils.makeUniqueSuffix();

            // Order matters: the fields need the widget created here, and the attributes need the
            // condition text that createWidgetFields builds.
            createLookupWidget(mapplet, widgetName);

            if (lookupWidgetInstance != null) {
                createWidgetFields(dso, returnColumn, defaultRetVal, lookupColSortedSet);
            }

            // Runs even when no fields were created, so the condition attribute may carry a null
            // value.
            createLookupAttrs(dso);

            return(lookupWidgetInstance);
        } else
            throw new UnsupportedOperationException("Failed to create an unconnected lookup transformation, DataSourceOperation object " + dso.getName() + " is not " +
                    "a relational data source object");
    } // end createUnconnectedWidgetInstance

    private void
    createLookupWidget(TMappletWidget mappletWidget, String widgetName) {
        //create a lookup widget (TRepWidget) with its instance
        TRepWidget lookupWidget = PowercenterIFactory.I_INSTANCE.createTRepWidget();

        lookupWidget.setName(widgetName);
        lookupWidget.setBusinessName(widgetName);
        lookupWidget.setTableName(widgetName);


        TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
        objType.setObjectType(PMObjectType.PM_LOOKUP_WIDGET);
        objType.setObjectTypeName("Lookup Procedure");
        lookupWidget.setWidgetType(objType);
        lookupWidget.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
        lookupWidget.setIsVisible(TObjectConverterConstants.IS_VISIBLE);

        // create an instance
        this.lookupWidgetInstance = PowercenterIFactory.I_INSTANCE.createTWidgetInstance();

        this.lookupWidgetInstance.setName(lookupWidget.getName());
        this.lookupWidgetInstance.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
        this.lookupWidgetInstance.setWidget(lookupWidget);
        this.lookupWidgetInstance.setMapping(mappletWidget.getMapping());

        //add the transform to the mapping
        mappletWidget.getMapping().getWidgetList().add(lookupWidget);
        mappletWidget.getMapping().getInstanceList().add(lookupWidgetInstance);

    } // end createLookupWidget

    /*
     *  Obtains data-object schema and clones it into TRepWidget fields
     */
    // only a schema with a single group is supported
    private void
    createWidgetFields(DataSourceOperation dso, String returnColumn, String defaultRetVal, SortedSet<String> inputColSortedSet) throws InvalidMappingSpecException {

        /*
         * Create lookup transformation root group using data-object schema
         */
        Map<String, TTableField> lookupFieldMap = new HashMap<String, TTableField>();
        DSOUtilsImpl dsoUtils = DSOUtilsImpl.getInstance();
        // The read signature supplies the schema; if it is null, no lookup fields are made, and
        // any requested input column then fails the map check below.
        ReadCapability readCapability = dsoUtils.getReadSignature(dso);

        if (readCapability != null) {
            /*
             * Iterate over the Lookup data-object schema features converting them into columns in the lookup transformation
             */
            List<DataAccessGroup> groups = readCapability.getOutGroups();

            // A schema with zero output groups or several is rejected with
            // IllegalArgumentException.
            if (groups.size() == 1) {
                for (StructuralFeature field : groups.get(0).getGroupType().getFeatures()) {
                    assert (field.getType() instanceof DataType);

                    DataType colDataType = (DataType) field.getType();

                    TTableField lookupFld = TWidgetFieldBuilder.createWidgetField((TRepWidget) this.lookupWidgetInstance.getWidget(), field.getName(), colDataType, field.getScale(), field.getPrecision());

                    // The return column is matched case-insensitively and becomes output,
                    // return-only and lookup, with the default return value; every other column is
                    // lookup only, and if no name matches, no field is marked as return.
                    if (lookupFld.getName().equalsIgnoreCase(returnColumn)) {
                        lookupFld.setPortType(TObjectConverterConstants.PM_FIELD_OUTPUT | TObjectConverterConstants.PM_FIELD_RETURN_ONLY | TObjectConverterConstants.PM_FIELD_LOOKUP);
                        lookupFld.setDefaultValue(defaultRetVal);
                    } else {
                        lookupFld.setPortType(TObjectConverterConstants.PM_FIELD_LOOKUP);
                    }

                    // Keys are upper-cased so that input columns match regardless of case; if two
                    // schema fields differ only in case, the map keeps the later one.
                    lookupFieldMap.put(field.getName().toUpperCase(), lookupFld);
                }
            } else {
                throw new IllegalArgumentException("Variable semantics have only been defined for DSOs with a " + "single-group read capability");
            }
        }

        /*
         * Iterate over the input columns, adding an input port and an equality term in the lookup condition for each
         */
        this.lookupCondition = null;

        // The condition is reset to null before this loop, and the sorted set fixes the order of
        // terms: inputs {CUST_ID, REGION} give CUST_ID = INPUT@@@CUST_ID AND REGION =
        // INPUT@@@REGION.
        for (Iterator inputColIterator = inputColSortedSet.iterator(); inputColIterator.hasNext(); ) {
            String inputCol = (String) inputColIterator.next();

            // An input column missing from the lookup schema is a conversion error.
            if (!lookupFieldMap.containsKey(inputCol.toUpperCase()))
                throw new InvalidMappingSpecException(MappingspecconverterMsg.CONVERTER_FAILED_RETRIEVE_field_widget_EXCEPTION, inputCol, this.lookupWidgetInstance.getName());

            // The lookup field keeps its schema casing, so the condition uses the schema's name
            // even when the requested column differs in case.
            TTableField lookupFld = lookupFieldMap.get(inputCol.toUpperCase());
            // The input port copies the lookup field's types, scale and length under the INPUT@@@
            // prefix, so each condition term compares a column with its own input.
            TTableField inputFld = TWidgetFieldBuilder.createWidgetField((TRepWidget) this.lookupWidgetInstance.getWidget(), "INPUT@@@" + lookupFld.getName(), lookupFld.getDataType(), lookupFld.getCdataType(),
                                                                         lookupFld.getScale(), lookupFld.getLength());
            inputFld.setPortType(TObjectConverterConstants.PM_FIELD_INPUT);


            if (this.lookupCondition == null)
                this.lookupCondition = lookupFld.getName() + " = " + inputFld.getName();
            else
                this.lookupCondition += " AND " + lookupFld.getName() + " = " + inputFld.getName();
        }

    }

    /*
     *  Creates lookup attributes for the TRepWidget
     */
    private void
            createLookupAttrs(DataSourceOperation dso) {
        ReadRelationalDataSourceOperation relationalDSO = (ReadRelationalDataSourceOperation) dso;

        TRepTable lookupWidget = this.lookupWidgetInstance.getWidget();

        // Create lookup widget attribute root then add further below
        TRepObjectAttr rootAttr = null;
        // The chain order is SQL_OVERRIDE when present, then TABLE_NAME, LOOKUP_CONDITION and
        // CONNECTION_NAME, each linked by setSibling.
        if (sqlOverride != null)  {
            TRepObjectAttr sqlOverrideAttr = createLookupWidgetAttribute(TLookupDefines.SQL_OVERRIDE.getOrdinalValue(), sqlOverride);
            rootAttr = sqlOverrideAttr;
        }

        // The table name is the data source operation's own name.
        TRepObjectAttr tableNameAttr = createLookupWidgetAttribute(TLookupDefines.TABLE_NAME.getOrdinalValue(), relationalDSO.getName());
        if (rootAttr == null)
            rootAttr = tableNameAttr;
        else
            rootAttr.setSibling(tableNameAttr);

        TRepObjectAttr lookupConditionAttr = createLookupWidgetAttribute(TLookupDefines.LOOKUP_CONDITION.getOrdinalValue(), this.lookupCondition);

        tableNameAttr.setSibling(lookupConditionAttr);

        // The connection name comes from getDatabaseName.
        TRepObjectAttr connectionAttr = createLookupWidgetAttribute(TLookupDefines.CONNECTION_NAME.getOrdinalValue(), getDatabaseName(relationalDSO));

        lookupConditionAttr.setSibling(connectionAttr);

        // set the attributes in top level

        lookupWidget.setAttrRoot(rootAttr);
        // The widget and the instance share the same root attribute object.
        this.lookupWidgetInstance.setAttrRoot(rootAttr);
    }

    /**
     * Creates a Lookup widget attribute
     */
    private TRepObjectAttr
    createLookupWidgetAttribute(int attrId, String attrValue) {
        // Builds a standalone attribute with no sibling and the lookup object type;
        // createLookupAttrs links the attributes together.
        TRepObjectAttr lookupAttribute = PowercenterIFactory.I_INSTANCE.createTRepObjectAttr();
        lookupAttribute.setAttrId(attrId);
        lookupAttribute.setAttrValue(attrValue);

        TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
        objType.setObjectType(PMObjectType.PM_LOOKUP_WIDGET);
        objType.setObjectTypeName("Lookup Procedure");

        lookupAttribute.setObjectType(objType);
        lookupAttribute.setSibling(null);

        return (lookupAttribute);
    }

    /*
     *  Obtains the DSO's default resource, used as the lookup connection name
     */
    private String getDatabaseName(ReadRelationalDataSourceOperation relationalDSO) {
        // Returns the defaultResource annotation, read from the source data object namespace of
        // the operation's object info.
        IMFRuntime imf = IMFRuntime.getInstance();
        return imf.getIObjectInfo(relationalDSO).getAnnotation("defaultResource", "com.valmeto.platform.sourcedataobject");
    }

}
