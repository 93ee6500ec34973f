package com.valmeto.platform.utils.mappingspecconverter.toicmobjectsimpl;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.utils.mappingspecconverter.toicmobjects.Converter;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingDesigner;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterImpl;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of the Converter class.
 * Uses a ExecutableMappingBuilder implementation behind the scene.
 * Most of the work done in converting the mapping spec to ICMjava objects
 * is implemented in MappingSpecConverterImpl class.
 * It also adds the capability to add objects such as repository sessions
 * and DSOs to local cache. 
 * These objects are then added to the MappingDesigner within convert API that
 * would take responsibility of resolving objects when the mapping is being
 * built. 
 */
public final class ConverterImpl implements Converter {
	/**
	 * Cached sessions and data source operations are copied into every new designer on each
	 * convert call.
	 */
	private List<IProjectRepoSession>  sessions  = null;
	private List<DataSourceOperation>  dataSourceOperations  = null;

	/**
	 * Create an instance of the ConverterImpl object and 
	 * initialize the local variables to cache.
	 */
	public ConverterImpl () {
		this.sessions = new ArrayList<IProjectRepoSession>();
		this.dataSourceOperations = new ArrayList<DataSourceOperation>();
	}
	/**
	 * This method initializes the local cache for repository sessions and data source operations. 
	 *
	 * @param prsessions a collection of repository sessions
	 * @param dataSourceOperationObjs a collection of data source operations
	 */
	@Override
	public synchronized void   initLocalCache (Collection<IProjectRepoSession> prsessions,
			Collection<DataSourceOperation> dataSourceOperationObjs) {
		// Entries are appended, not replaced, so calling this twice keeps both sets, including
		// duplicates.
		this.sessions.addAll (prsessions);
		this.dataSourceOperations.addAll (dataSourceOperationObjs);
	}

	/**
	 * Adds a single repo session to the local cache
	 *
	 * @param session reference to the IProjectRepoSession
	 */
	@Override
	public synchronized void addRepoSession (IProjectRepoSession session) {
		this.sessions.add (session);
	}

	/**
	 * Adds a single DataSourceOperation to the local cache
	 *
	 * @param dso DataSourceOperation
	 */
	@Override
	public synchronized void addDataSourceOperation (DataSourceOperation dso) {
		this.dataSourceOperations.add (dso);
	}

	/**
	 * Converts the mapping spec object to the executable Mapping object.
	 *
	 * @param mappingSpecInstance The Mapping spec object.
	 * @return An executable mapping object.
	 * @throws MappingSpecConverterException if an error is encountered during format conversion.
	 * @throws IllegalArgumentException if mappingSpecInstance is null
	 * @throws InvalidMappingSpecException if mappingSpecInstance is invalid
	 */
	@Override
	public Mapping convert (MappingSpec mappingSpecInstance) throws InvalidMappingSpecException, MappingSpecConverterException,
	com.valmeto.core.exception.IllegalArgumentException {
		if (null == mappingSpecInstance) {
			// Rejected before any builder or designer is created.
			throw com.valmeto.core.exception.IllegalArgumentException.createNullArgumentException ("mappingSpecInstance");
		}

		// A fresh builder per call, so separate conversions share no mapping state.
		ExecutableMappingBuilder builder = new ExecutableMappingBuilder ();

		return buildExecutableMapping (mappingSpecInstance, builder);
	}

	/**
	 * Instantiates MappingSpecConverterImpl implementation that handles the logic of converting
	 * user friendly mapping object to ICMjava friendly object. It also converts any UDF
	 * objects that may be seen within the mapping object.
	 *
	 * @param mappingSpecInstance the mapping spec instance to be translated to Mapping object
	 * @param builder an instance of ExecutableMappingBuilder
	 * @return Mapping object of the mapping spec/design
	 * @throws InvalidMappingSpecException if the mapping spec has error
	 * @throws MappingSpecConverterException if error occurs during conversion of the mapping spec
	 * @throws IllegalArgumentException if one of the required parameter is missing
	 *
	 */
	private Mapping buildExecutableMapping(MappingSpec mappingSpecInstance,
			ExecutableMappingBuilder builder)
					throws	InvalidMappingSpecException,
					MappingSpecConverterException, com.valmeto.core.exception.IllegalArgumentException {

		MappingDesigner<TxInstanceHandle> designer =
				new MappingDesigner<TxInstanceHandle> (builder);

		// Locks on the same monitor as the add methods so the lists are not modified while being
		// copied into the designer.
		synchronized (this) {
			for (IProjectRepoSession session : this.sessions) {
				designer.addRepoSession (session);
			}
			for (DataSourceOperation dso : this.dataSourceOperations) {
				designer.addDSO (dso);
			}
		}

		MappingSpecConverterImpl<TxInstanceHandle> converter =
				new MappingSpecConverterImpl<TxInstanceHandle> ();

		// Functions are converted before the mapping so that they are available when the mapping's
		// expressions reference them.
		converter.convertUDFs (designer, mappingSpecInstance);

		Object mappingObj = converter.convert(designer, mappingSpecInstance);

		// Checked only when assertions are enabled; otherwise a wrong type fails at the cast below
		// with ClassCastException.
		assert (mappingObj instanceof Mapping);

		return (Mapping)mappingObj;
	}
}

// EOF
