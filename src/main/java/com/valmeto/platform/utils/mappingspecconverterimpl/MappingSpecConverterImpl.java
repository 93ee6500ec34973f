/*
 * Walks a MappingSpec in a fixed order and hands each part to a MappingDesigner, which builds the
 * result. convert sends the spec itself, then each source, each join condition, each enabled
 * filter, each field-definition transform and finally the target, and then asks for the converted
 * object. convertUDFs separately passes each UDF dependency's function. Both getters take no
 * arguments, so their results come from what the designer gathered during the earlier calls.
 */
package com.valmeto.platform.utils.mappingspecconverterimpl;

import com.valmeto.metadata.common.mappingspec.FieldDefinitionTransform;
import com.valmeto.metadata.common.mappingspec.FilterCondition;
import com.valmeto.metadata.common.mappingspec.Join;
import com.valmeto.metadata.common.mappingspec.JoinCondition;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.Transform;
import com.valmeto.metadata.common.udf.UDFRefCountDependency;

import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields, so one instance can run any number of conversions; E is only passed on
 * to the designer.
 */
public final class MappingSpecConverterImpl<E> {

    /*
     * mappingSpecInstance : A com.valmeto.metadata.common.mappingspec {@link com.valmeto.metadata.common.mappingspec.MappingSpec} profile mapping
     * @param mappingSpecInstance : A com.valmeto.metadata.common.mappingspec {@link com.valmeto.metadata.common.mappingspec.MappingSpec} profile mapping
     * @return This method will return the converted mapping object E.
     * @throws InvalidMappingSpecException, MappingSpecConverterException, IllegalArgumentException
     */
    public Object convert(final MappingDesigner<E> designer, final MappingSpec mappingSpecInstance)
            throws InvalidMappingSpecException, MappingSpecConverterException,
            com.valmeto.core.exception.IllegalArgumentException {
        // A null spec is rejected before the designer sees anything; a null designer is not
        // checked and fails at its first call.
        if (mappingSpecInstance == null) {
            throw com.valmeto.core.exception.IllegalArgumentException.createNullArgumentException("mappingSpecInstance");
        }

        designer.processMappingSpec(mappingSpecInstance);

        // Iterate over sources
        List<Source> sources = mappingSpecInstance.getSources();
        for (Source source : sources) {
        	designer.processMappingSpecSource(source);
        }
        
        // Conditions are flattened across all joins, so the designer receives JoinCondition
        // objects and never the Join that holds them.
        if (!mappingSpecInstance.getJoins().isEmpty()) {
            for (Join join : mappingSpecInstance.getJoins()) {
                for (JoinCondition joinCondition : join.getJoinConditions()) {
                	designer.processJoinCondition(joinCondition);
                }
            }
        }
        
        // Prepare filters
        List<FilterCondition> filters = mappingSpecInstance.getFilters();
        for (FilterCondition filter : filters) {
            // Disabled filters never reach the designer.
            if (filter.isEnabled()) {
            	designer.processFilterCondition(filter);
            }
        }
        
        // Prepare Field transforms
        List<FieldDefinitionTransform> transforms = getTransforms(mappingSpecInstance, FieldDefinitionTransform.class);
        for (FieldDefinitionTransform transform : transforms) {
        	designer.processFieldDefinitionTransform(transform);
        }
        // The assert runs only with assertions enabled; otherwise a null target is passed to the
        // designer.
        assert (mappingSpecInstance.getTarget() != null);
        designer.processMappingSpecTarget(mappingSpecInstance.getTarget());
        
        return designer.getConvertedMappingObject();
    }
    
    /**
     * Reads only the UDF dependencies and ignores sources, joins, filters and transforms.
     */
    public List<Object> convertUDFs(final MappingDesigner<E> designer, final MappingSpec mappingSpecInstance)
            throws InvalidMappingSpecException, MappingSpecConverterException,
            com.valmeto.core.exception.IllegalArgumentException {
        if (mappingSpecInstance == null) {
            throw com.valmeto.core.exception.IllegalArgumentException.createNullArgumentException("mappingSpecInstance");
        }

        List<UDFRefCountDependency> udfDependencies = mappingSpecInstance.getUdfdependencies();
        for (UDFRefCountDependency udfDependency : udfDependencies) {
        	designer.processUDF(udfDependency.getDependentFunction());
        }
    	
    	return designer.getConvertedUDFList();
    }

    /**
     * Keeps list order and matches subclasses through isInstance; e.g. [FieldDefinitionTransform
     * A, other B, FieldDefinitionTransform C] gives [A, C].
     */
    private <T extends Transform> List<T> getTransforms(MappingSpec mapSpec, Class<T> transformationClass) {
        List<T> returnList = new ArrayList<T>();
        List<Transform> transformations = mapSpec.getTransforms();
        for (Transform transform : transformations) {
            if (transformationClass.isInstance(transform)) {
                returnList.add(transformationClass.cast(transform));
            }
        }
        return returnList;
    }
}
