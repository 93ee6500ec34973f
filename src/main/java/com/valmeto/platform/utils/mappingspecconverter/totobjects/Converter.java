/*
 * Declares the conversion service: repository sessions and data source operations are registered
 * first, then a mapping spec is turned into a mapplet widget or into its user-defined functions as
 * expression macros.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjects;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.powercenter.TExprMacro;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.Collection;
import java.util.List;

public interface Converter{

/**
 * Adds both collections at once; in ConverterImpl this appends to what is already held rather than
 * replacing it.
 */
public  void buildLocalCache(Collection<IProjectRepoSession> prsessions,
						  Collection<DataSourceOperation> dsos);
public  void addRepoSession(IProjectRepoSession session);

public  void addDataSourceOperation(DataSourceOperation dso);

/**
 * ConverterImpl rejects a null spec before converting.
 */
public TMappletWidget convert(MappingSpec mappingSpecInstance)throws InvalidMappingSpecException, MappingSpecConverterException, com.valmeto.core.exception.IllegalArgumentException;

public List<TExprMacro> getUserDefinedFunctions(MappingSpec mappingSpecInstance) throws InvalidMappingSpecException, MappingSpecConverterException, com.valmeto.core.exception.IllegalArgumentException;
}
