/*
 * Turns a SourceSpec into a Mapping (a mapplet) or a FlatByteDataSource. Callers can use the
 * createMapplet overloads, each of which adds one more option: first a choice of output fields,
 * then a use-target flag. Or they can call convertSpec to get a builder, chain option setters on
 * it in any order, and finish with convert.
 */
package com.valmeto.platform.utils.sourcespecconverter;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.flatbyte.datasource.FlatByteDataSource;

import java.util.Set;

/**
 * A source spec converter
 *
 */
public interface Converter {

    Mapping createMapplet(SourceSpec source, String resourceName)
            throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecConverterException;

    Mapping createMapplet(SourceSpec source, String resourceName, Set<String> outputFields)
            throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecConverterException;

    /**
     * Callers must handle both checked exceptions here; createDataSource below declares neither,
     * so its failures can only surface as unchecked exceptions.
     */
    Mapping createMapplet(SourceSpec source, String resourceName, Set<String> outputFields, boolean useTarget)
            throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecConverterException;
    
    FlatByteDataSource createDataSource(SourceSpec source, String dataSourceName, Set<String>outputFields);

    ConvertSpecBuilder convertSpec(SourceSpec source);

    /**
     * Every setter returns a ConvertSpecBuilder so that calls can be chained; the Mapping itself
     * comes only from convert.
     */
    interface ConvertSpecBuilder {
        
        ConvertSpecBuilder mappletName(String mappletName);

        ConvertSpecBuilder requiredOutputs(Set<String> requiredOutputs);

        ConvertSpecBuilder replaceSource();

        ConvertSpecBuilder filterCondition(String condition);

        ConvertSpecBuilder filterSql(String sql);
        
        ConvertSpecBuilder useTarget(boolean booleanValue);

        ConvertSpecBuilder targetDSO(DataSourceOperation dataSource);

        ConvertSpecBuilder skipValidateMappletInputs();

        Mapping convert() throws com.valmeto.core.exception.IllegalArgumentException, SourceSpecConverterException;
    }

}
