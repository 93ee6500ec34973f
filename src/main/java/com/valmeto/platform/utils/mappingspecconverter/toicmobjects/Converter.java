package com.valmeto.platform.utils.mappingspecconverter.toicmobjects;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.Collection;

/**
 * The Converter class converts user-friendly mapping construct to ICMjava friendly objects.
 * The Converter class provides APIs to convert the mapping spec to executable mapping.
 */
public interface Converter {
    /**
     * This method initializes the local cache for repository sessions and data source operations.
     *
     * @param sessions a collection of repository sessions
     * @param dataSourceOperations a collection of data source operations
     */
    void initLocalCache(Collection<IProjectRepoSession> sessions, Collection<DataSourceOperation> dataSourceOperations);
    /**
     * Adds a single repo session to the local cache
     *
     * @param session reference to the IProjectRepoSession
     */
    void addRepoSession(IProjectRepoSession session);
    /**
     * Adds a single DataSourceOperation to the local cache
     *
     * @param dso DataSourceOperation
     */
    void addDataSourceOperation(DataSourceOperation dso);

    /**
     * Converts the mapping spec object to the executable Mapping object.
     *
     * @param mappingSpecInstance The Mapping spec object.
     * @return An executable mapping object.
     * @throws MappingSpecConverterException if an error is encountered during format conversion.
     * @throws IllegalArgumentException if mappingSpecInstance is null
     * @throws InvalidMappingSpecException if mappingSpecInstance is invalid
     */
    Mapping convert(MappingSpec mappingSpecInstance) throws InvalidMappingSpecException, MappingSpecConverterException, com.valmeto.core.exception.IllegalArgumentException;
}

// EOF
