/*
 * Creates TWidgetField ports on a TRepWidget. Each port is appended to the widget's field list
 * with a 1-based order, and the first port becomes the widget's primary field. One overload maps a
 * platform DataType and rejects unmapped types; the other takes PowerCenter SQL and C types
 * directly without checking them. Both store the transformation form of the SQL type and mark the
 * port as both input and output.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.powercenter.OPBCTypes;
import com.valmeto.powercenter.PMDataType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TWidgetField;

public final class TWidgetFieldBuilder {

    /**
     * Builds the TWidgetField object
     * @param widget
     * @param name
     * @param dataType
     * @param scale
     * @param precision
     * @return
     * @throws InvalidMappingSpecException
     */
    public static TWidgetField createWidgetField(TRepWidget widget, String name, DataType dataType, int scale, int precision)
            throws InvalidMappingSpecException {
        // Returns early with an exception before anything is created or added, so the widget is
        // unchanged on failure.
        PMDataType fieldType = TObjectConverterConverterUtils.getPMDataType(dataType);
        if (fieldType == PMDataType.SQL_NONE) {
            throw new InvalidMappingSpecException(
                    MappingspecconverterMsg.CONVERTER_UNKNOWN_POWERMARTTYPE_targetfield_target_EXCEPTION, name, widget.getName());
        }
        TWidgetField widgetField = PowercenterIFactory.I_INSTANCE.createTWidgetField();
        widgetField.setName(name);
        widgetField.setBusinessName(name);
        widgetField.setParent(widget);
        widgetField.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
        widgetField.setTable(widget);
        widgetField.setTableFieldype(TObjectConverterConstants.RELATIONAL_TABLE_FIELD);
        // Both type tables have the same keys, so a type that passed the SQL check always gets a
        // mapped C type here.
        widgetField.setCdataType(TObjectConverterConverterUtils.getCDataType(dataType));
        // The stored SQL type is the transformation form; for example, dateDT gives SQL_DATE here
        // and the field receives SQL_TIMESTAMP.
        widgetField.setDataType(TObjectConverterConverterUtils.getMappedTransformationDataType(fieldType));
        widgetField.setScale(scale);
        widgetField.setLength(precision);
        widgetField.setGroup(null); // no group(?)
        widgetField.setOutGroup(null); // no group(?)
        // 1 | 2 gives 3, which sets the output bit that TWidgetFieldLinker requires before it
        // links a field.
        widgetField.setPortType(TObjectConverterConstants.PM_FIELD_INPUT | TObjectConverterConstants.PM_FIELD_OUTPUT);
        // Computed before the add, so with two existing fields the new one gets order 3.
        int order = widget.getFieldList().size() + 1;
        widgetField.setFieldOrder(order);
        widget.getFieldList().add(widgetField);
        // Only the first field created on an empty widget becomes its primary field, and later
        // fields leave it alone.
        if (widget.getField() == null)
            widget.setField(widgetField);
        return widgetField;
    }
    
    /**
     * Unlike the DataType overload, this one does no SQL_NONE check, and the C type is stored
     * exactly as passed.
     */
    public static TWidgetField createWidgetField(TRepWidget widget, String name, PMDataType fieldDataType, OPBCTypes fieldCType, int scale, int precision){
    	 TWidgetField widgetField = PowercenterIFactory.I_INSTANCE.createTWidgetField();
         widgetField.setName(name);
         widgetField.setBusinessName(name);
         widgetField.setParent(widget);
         widgetField.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
         widgetField.setTable(widget);
         widgetField.setTableFieldype(TObjectConverterConstants.RELATIONAL_TABLE_FIELD);
         widgetField.setCdataType(fieldCType);
         widgetField.setDataType(TObjectConverterConverterUtils.getMappedTransformationDataType(fieldDataType));
         widgetField.setScale(scale);
         widgetField.setLength(precision);
         widgetField.setGroup(null); // no group(?)
         widgetField.setOutGroup(null); // no group(?)
         widgetField.setPortType(TObjectConverterConstants.PM_FIELD_INPUT | TObjectConverterConstants.PM_FIELD_OUTPUT);
         int order = widget.getFieldList().size() + 1;
         widgetField.setFieldOrder(order);
         widget.getFieldList().add(widgetField);
         if (widget.getField() == null)
           widget.setField(widgetField);
         return widgetField;
    }
}
