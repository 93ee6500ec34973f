/*
 * Contract through which MappingDesigner builds a concrete mapping: it creates the empty mapping
 * and the source and target widgets, then adds joiner, filter and expression widgets and field
 * links, each call taking or returning a widget of type E that the designer tracks. Field names
 * passed in are in the source@@@field form from ConverterUtils.getMangledName.
 */
package com.valmeto.platform.utils.mappingspecconverterimpl;

import com.valmeto.metadata.common.mappingspec.FilterCondition;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.Target;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.udf.UserDefinedFunction;

/**
 * MappingBuilder Interface provides all the APIs required for building an Intermediate Representation of Runtime Mapping
 * @param <E> Intermediate Mapping representation 
 */
public interface MappingBuilder<E> {

    //Widget Related APIs
    public abstract String getWidgetName(E widget);
    
    /**
     * MappingDesigner compares the result with WidgetType.Filter to decide whether to add a
     * condition to an existing filter instead of creating a new one.
     */
    public abstract WidgetType getWidgetType(E widget);

    public abstract Object getConvertedMappingObject();
    
    public abstract MappingSpec getMappingSpec();
    
    /**
     * Called by MappingDesigner.processMappingSpec only after the spec has passed validation.
     */
    public abstract void createEmptyMapping(MappingSpec mappingSpec) throws InvalidMappingSpecException, MappingSpecConverterException;
    
    public abstract E createSourceInMapping(Source mappingSpecSrc)
            throws InvalidMappingSpecException, MappingSpecConverterException;

    public abstract E
            createTargetInMapping(Target mappingSpecTgt) throws InvalidMappingSpecException, MappingSpecConverterException;

    /**
     * Returns the new joiner, which the designer then puts in place of both inputs.
     */
    public abstract E joinWidgets(String joinerWidgetName, E leftWidget,
            E rightWidget, String leftField, String rightField)
            throws InvalidMappingSpecException, MappingSpecConverterException;

    public abstract void addJoinConditionToJoinerWidget(E joinerWidget,
            String leftField, String rightField) throws MappingSpecConverterException;

    public abstract E addExpressionWidget(String expressionWidgetName,
            E parentWidget) throws InvalidMappingSpecException, MappingSpecConverterException;

    /**
     * The returned name, not the requested fieldName, is what MappingDesigner uses as the join
     * field for the constant columns it adds.
     */
    public abstract String addOutputFieldToExpressionWidget(
            E expressionWidget,
            String fieldName,
            DataType dataType,
            int scale,
            int precision,
            String expression,
            String description,
            MappingDesigner<E> designer) throws InvalidMappingSpecException, MappingSpecConverterException;
    
    public abstract E addFilterWidget(String filterWidgetName,
            E sourceWidget, FilterCondition filterCondition, MappingDesigner<E> designer) throws InvalidMappingSpecException, MappingSpecConverterException;

    public abstract void addFilterConditionToFilterWidget(E filterWidget,
            FilterCondition filterCondition, MappingDesigner<E> designer) throws MappingSpecConverterException;

    public abstract void linkField(E sourceWidget, String sourceField,
            E targetWidget, String targetField) throws MappingSpecConverterException;

    /**
     * MappingDesigner calls this only once every dependent function is already converted, and
     * stores the returned object per function.
     */
    public abstract Object
            buildUDF(UserDefinedFunction udf, MappingDesigner<E> designer)  throws MappingSpecConverterException, InvalidMappingSpecException;
    
    public abstract void modifyFieldAsInputOnly(E joinerWidget, String field);
}
