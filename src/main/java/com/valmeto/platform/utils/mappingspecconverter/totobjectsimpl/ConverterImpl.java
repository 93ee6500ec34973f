/*
 * Implements Converter by keeping growing lists of repository sessions and data source operations.
 * On each conversion it builds a fresh TMappletBuilder and MappingDesigner, feeds them every
 * registered item and delegates to MappingSpecConverterImpl. The two lists are the only shared
 * state and are guarded by this object's monitor. Registration may happen at any time, and a
 * conversion sees whatever was registered when it copied the lists. Results come back untyped and
 * are cast to TMappletWidget or TExprMacro.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.platform.utils.mappingspecconverter.totobjects.Converter;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingDesigner;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterImpl;
import com.valmeto.powercenter.TExprMacro;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TWidgetInstance;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ConverterImpl implements Converter{

/**
 * Shared with every conversion; entries are only added, never removed, so duplicates are kept and
 * passed to each later designer.
 */
private List<IProjectRepoSession> sessions = null;
private List<DataSourceOperation> dataSourceOperations = null;

public ConverterImpl(){
	
	this.sessions = new ArrayList<IProjectRepoSession>();
	this.dataSourceOperations = new ArrayList<DataSourceOperation>();
}

/**
 * A null collection makes addAll throw NullPointerException; if only dsos is null, prsessions has
 * already been appended by then.
 */
public synchronized void buildLocalCache(Collection<IProjectRepoSession> prsessions,
				     					  Collection<DataSourceOperation> dsos){
	// add in the local collections.
	this.sessions.addAll(prsessions);
	this.dataSourceOperations.addAll(dsos);	
	}

public synchronized void addRepoSession(IProjectRepoSession session){
	
	this.sessions.add(session);
	
}


public synchronized void addDataSourceOperation(DataSourceOperation dso){
	
	this.dataSourceOperations.add(dso);
}

public TMappletWidget convert(MappingSpec mappingSpecInstance)throws InvalidMappingSpecException, MappingSpecConverterException, com.valmeto.core.exception.IllegalArgumentException {

    // construct TMappletBuilder
    final TMappletBuilder builder = new TMappletBuilder();
    
    // construct MappingDesigner
    final MappingDesigner<TWidgetInstance> designer = new MappingDesigner<TWidgetInstance>(builder);
    
    if(mappingSpecInstance == null)
    	throw com.valmeto.core.exception.IllegalArgumentException.createNullArgumentException("mappingSpecInstance");
    
    // Holding the lock while feeding the designer stops a concurrent add from changing a list
    // mid-iteration, which would throw ConcurrentModificationException; the conversion itself runs
    // unlocked.
    synchronized(this){
    	// add collections and add to the designer.
        for (IProjectRepoSession session : this.sessions) {
            designer.addRepoSession(session);
        }
        
        for (DataSourceOperation dataSourceOperation : this.dataSourceOperations) {
        	designer.addDSO(dataSourceOperation);
        }        
    }
    
    
	// call MappingSpecConverterImpl.convert method
    MappingSpecConverterImpl<TWidgetInstance> converter = new MappingSpecConverterImpl<TWidgetInstance>();
    
    Object mappletObj = converter.convert(designer, mappingSpecInstance);

	// assert that mappletObj is indeed a TMappletWidget
    assert (mappletObj instanceof TMappletWidget);
	
	// The assert above runs only with assertions enabled; without them, a result of another type
	// fails here with ClassCastException.
	return (TMappletWidget)mappletObj;
	
}

public List<TExprMacro> getUserDefinedFunctions(MappingSpec mappingSpecInstance)throws InvalidMappingSpecException, MappingSpecConverterException, com.valmeto.core.exception.IllegalArgumentException {
	
	if(mappingSpecInstance == null)
    	throw com.valmeto.core.exception.IllegalArgumentException.createNullArgumentException("mappingSpecInstance");
	
	
    // construct the builder
	final TMappletBuilder builder = new TMappletBuilder();
	// Unlike convert, the builder is given the spec before the designer is created from it, and
	// the null check runs before anything is built.
	builder.setMappingSpec(mappingSpecInstance);
    
	// construct MappingDesigner
    final MappingDesigner<TWidgetInstance> designer = new MappingDesigner<TWidgetInstance>(builder);

    synchronized(this){
    	// add collections and add to the designer.
        for (IProjectRepoSession session : this.sessions) {
            designer.addRepoSession(session);
        }
        
        for (DataSourceOperation dataSourceOperation : this.dataSourceOperations) {
        	designer.addDSO(dataSourceOperation);
        }        
    }
    
    
	// call MappingSpecConverterImpl.convertUDFs method
    MappingSpecConverterImpl<TWidgetInstance> converter = new MappingSpecConverterImpl<TWidgetInstance>();
    
    List<Object> udfs = converter.convertUDFs(designer, mappingSpecInstance);

    
    // convert the list of Objects to a List<TExprMacro>
    List<TExprMacro> macroList = new ArrayList<TExprMacro>();
    // Copies the results in order into a new list, so an empty result gives an empty list; a
    // non-macro element fails the assert, or the cast when assertions are off.
    for(Object udf : udfs){
    	assert(udf instanceof TExprMacro);
    	macroList.add((TExprMacro)udf);
    }
    
	return macroList;
	
}

}
