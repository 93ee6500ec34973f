package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.directmaps.util.impl.DirectMapUtilsImpl;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.sdk.expression.IFunctionMetadata;
import com.valmeto.platform.sdk.expression.IFunctionMetadataImpl;
import com.valmeto.platform.sdk.expression.IOperandMetadata;
import com.valmeto.platform.sdk.expression.IOperandMetadataImpl;
import com.valmeto.platform.sdk.expression.IParserContext;
import com.valmeto.platform.sdk.expression.Type;
import com.valmeto.project.repository.client.IProjectRepoSession;
import com.valmeto.project.repository.client.directory.services.IObjectSummary;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoException;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoUncheckedException;
import com.valmeto.rtm.metadata.ReferenceTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents parser context to parse source table and reference table lookup syntax.
 */
public class ConfigurableLookupParserContext implements IParserContext {

    /**
     * private enum for lookup functions
     */
    private enum Lookup {
		LOOKUP, EXISTS
    };

    /**
     * Setters change state only while this is false; the lookup methods throw
     * IllegalStateException until finishInit sets it, and nothing resets it.
     */
    private boolean finalized = false;
    /**
     * Keys are upper-cased field names from every DSO added, so a field name shared by two DSOs
     * resolves to whichever DSO was added last.
     */
    private final Map<String, IOperandMetadata> operands;
    private final Map<String, DataSourceOperation> dataSourceObjects;
    /**
     * Searched in insertion order on each repository lookup; the first session holding a name
     * match wins.
     */
    private List<IProjectRepoSession> sessions;

    public ConfigurableLookupParserContext() {
	super();
	this.operands = new HashMap<String, IOperandMetadata>();
	this.sessions = new ArrayList<IProjectRepoSession>();
	this.dataSourceObjects = new HashMap<String, DataSourceOperation>();
    }

    /**
     * Add project service for get DSO and RefTable objects from repository.
     * 
     * @param lookupProjectSession
     *            Project repository session for the project.
     */
    public synchronized void addRepoService(IProjectRepoSession lookupProjectSession) {
	if (!this.finalized) {
	    this.sessions.add(lookupProjectSession);
	}
    }

    public synchronized void addDSO(DataSourceOperation dso) {
	if (!this.finalized) {
	    // Upper-casing the key makes the cache case-insensitive, matching the repository name
	    // search.
	    this.dataSourceObjects.put(dso.getName().toUpperCase(), dso);
	    // Throws IllegalArgumentException when the DSO's read capability has more than one output
	    // group; the DSO is already cached when this happens.
	    populateOperandMap(dso, operands);
	}
    }

    public synchronized void finishInit() {
	if (!this.finalized) {
	    this.finalized = true;
	}
    }

    @Override
    public IFunctionMetadata findFunctionMetadata(String token, IOperandMetadata[] arguments) {

	if (!this.finalized) {
	    throw new IllegalStateException("Not yet finalized");
	}

	// Two arguments select a reference-table lookup; any other count is treated as a source-table
	// lookup, whose own assertion expects more than two.
	if (token.equalsIgnoreCase("lookup")) {
	    IFunctionMetadata functionMD = null;
	    if (arguments.length == 2) {
		// lookup is on reference table
		functionMD = createIFunctionMetadataForRefTableLookup(arguments, Lookup.LOOKUP);
	    } else {
		// lookup on source table
		functionMD = createIFunctionMetadataForSourceTableLookup(arguments, Lookup.LOOKUP);
	    }
	    return functionMD;
	} else if (token.equalsIgnoreCase("exists")) {
	    IFunctionMetadata functionMD = null;
	    if (arguments.length == 2) {
		// lookup is on reference table
		functionMD = createIFunctionMetadataForRefTableLookup(arguments, Lookup.EXISTS);
	    } else {
		// lookup on source table
		functionMD = createIFunctionMetadataForSourceTableLookup(arguments, Lookup.EXISTS);
	    }
	    return functionMD;
	}

	// A null result means the token is not a lookup function.
	return null;
    }

    /**
     * create IFunctionMetadata for Reference Table lookup
     * 
     */
    private IFunctionMetadata createIFunctionMetadataForRefTableLookup(IOperandMetadata[] arguments, Lookup lookupFnc) {

	assert (arguments.length == 2);
	// A non-constant first argument means the table name cannot be resolved, so no metadata is
	// returned.
	if (arguments[0].isConstant()) {
	    IOperandMetadata sdoOperand = arguments[0];
	    assert (sdoOperand.getValue() instanceof String);
	    ReferenceTable refTable = getReferenceTable((String) sdoOperand.getValue());
	    if (refTable != null) {
		
		// Both the compatibility check and the LOOKUP return type come from this one column.
		Column readColumn = refTable.getValidColumn();
		// check if input type is compatible with ref table column
		if (!isCompatible(arguments[1].getType(),
			getSDKTypeForPlatformDT(DirectMapUtilsImpl.INSTANCE.findBestDataType(
				refTable.getReadRelationalDSO().getTypeSystem(), (DataType) readColumn.getType(),
				Platform.typesystem)))) {
		    // An argument that is not compatible with the column type makes the call unresolved,
		    // not an error.
		    return null;
		}
		IOperandMetadata returnOperandMD = null;
		// EXISTS always yields a 32-bit INT, whatever the column type.
		if (lookupFnc == Lookup.EXISTS) {
		    returnOperandMD = new IOperandMetadataImpl(Type.INT, 32);
		} else {
		    returnOperandMD = new IOperandMetadataImpl(getSDKTypeForPlatformDT(DirectMapUtilsImpl.INSTANCE
			    .findBestDataType(refTable.getReadRelationalDSO().getTypeSystem(), (DataType) readColumn.getType(),
				    Platform.typesystem)), (int) readColumn.getPrecision());
		}
		List<IOperandMetadata> argumentTypeMDList = new ArrayList<IOperandMetadata>();
		for (int count = 0; count < arguments.length; count++) {
		    argumentTypeMDList.add(arguments[count]);
		}
		return new IFunctionMetadataImpl(returnOperandMD, argumentTypeMDList);
	    }
	}

	return null;
    }

    /**
     * create IFunctionMetadata for Source Table lookup
     * 
     */
    private IFunctionMetadata createIFunctionMetadataForSourceTableLookup(IOperandMetadata[] arguments, Lookup lookupFnc) {
	
	// Expected layout: EXISTS is (table, field1, value1, ...); LOOKUP is (table, returnField,
	// default, field1, value1, ...), with the default at index 2 skipped by the loop.
	assert (arguments.length > 2);
	if (arguments[0].isConstant()) {
	    IOperandMetadata sdoOperand = arguments[0];
	    assert (sdoOperand.getValue() instanceof String);
	    DataSourceOperation dso = getDSO((String) sdoOperand.getValue());
	    if (dso == null) {
		return null;
	    }
	    Map<String, IOperandMetadata> sdoOperandMap = new HashMap<String, IOperandMetadata>();
	    // Builds a fresh map for this DSO alone, so field names of other DSOs do not match here.
	    populateOperandMap(dso, sdoOperandMap);
	    IOperandMetadata returnOperandMD = null;
	    int operandCount = 0;
	    if (lookupFnc == Lookup.EXISTS) {
		returnOperandMD = new IOperandMetadataImpl(Type.INT, 32);
		operandCount = 1;
	    } else {
		// get output operand metadata
		if (!arguments[1].isConstant()) {
		    return null;
		}
		assert (arguments[1].getValue() instanceof String);
		String returnOperandToken = (String) arguments[1].getValue();
		returnOperandMD = sdoOperandMap.get(returnOperandToken.toUpperCase());
		if (returnOperandMD == null) {
		    return null;
		}
		// LOOKUP starts at index 3: 0 is the table, 1 the return field and 2 the default, which
		// is skipped; EXISTS starts at 1.
		operandCount = 3;
	    }
	    // operandCount is now pointing to the first potential JOIN CONDITION
	    // FIELD operand

	    for (; operandCount < arguments.length; operandCount = operandCount + 2) {
		if (!arguments[operandCount].isConstant()) {
		    return null;
		}
		assert (arguments[operandCount].getValue() instanceof String);
		String operandToken = (String) arguments[operandCount].getValue();
		IOperandMetadata operand = sdoOperandMap.get(operandToken.toUpperCase());
		if (operand == null) {
		    return null;
		}
		// check if input type is compatible with join condition field
		// on source table
		if (!isCompatible(arguments[operandCount + 1].getType(), operand.getType())) {
		    return null;
		}
	    }

	    // all the join condition field is present in the source table
	    List<IOperandMetadata> argumentTypeMDList = new ArrayList<IOperandMetadata>();
	    for (int count = 0; count < arguments.length; count++) {
		argumentTypeMDList.add(arguments[count]);
	    }
	    return new IFunctionMetadataImpl(returnOperandMD, argumentTypeMDList);
	}

	return null;
    }

    private void populateOperandMap(DataSourceOperation dso, Map<String, IOperandMetadata> operandMap) {

	// only a read capability with a single output group is supported
	ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(dso);
	// A DSO without a read signature adds no operands and raises no error.
	if (readCapability != null) {
	    List<DataAccessGroup> groups = readCapability.getOutGroups();
	    if (groups.size() != 1) {
		throw new IllegalArgumentException(
			"Variable semantics have only been defined for DSOs with a single-group read capability");
	    }
	    // Each field's type is mapped through getSDKTypeForPlatformDT, so an unmapped platform
	    // type throws IllegalArgumentException.
	    for (StructuralFeature field : groups.get(0).getGroupType().getFeatures()) {
		IOperandMetadata operandMD = new IOperandMetadataImpl(getSDKTypeForPlatformDT((DataType) field.getType()),
			field.getPrecision());
		operandMap.put(field.getName().toUpperCase(), operandMD);
	    }

	}
    }

    @Override
    public IOperandMetadata findOperandMetadata(String token) {

	if (!this.finalized) {
	    throw new IllegalStateException("Not yet finalized");
	}
	// return the metadata without bind or
	// try to fetch the DSO
	if (this.operands.get(token.toUpperCase()) != null) {
	    return this.operands.get(token.toUpperCase());
	} else {
	    // Here a table name is resolved as a UNISTRING constant carrying the token, which is what
	    // the lookup functions later read from arguments[0].
	    DataSourceOperation dso = getDSO(token);
	    if (dso != null) {
		// add the constant operand to the global map
		addDSO(dso);
		IOperandMetadataImpl constOperand = new IOperandMetadataImpl(Type.UNISTRING, 64);
		constOperand.setValue(token);
		return constOperand;
	    }
	}

	return null;
    }

    @Override
    public int findToken(String string, int fromPosition) {
	if (!this.finalized) {
	    throw new IllegalStateException("Not yet finalized");
	}

	// Matches only when the whole rest of the string is the function name, e.g. "x lookup" from
	// position 2 returns 6.
	String token = string.substring(fromPosition);
	if (token.equalsIgnoreCase("lookup") || token.equalsIgnoreCase("exists")) {
	    return token.length();
	}

	return 0;
    }

    private synchronized DataSourceOperation getDSO(String name) {
	// try the in-memory DSO cache
	if (this.dataSourceObjects.containsKey(name.toUpperCase())) {
	    // A cache miss falls through to a full repository scan on every call.
	    return this.dataSourceObjects.get(name.toUpperCase());
	}

	// try to get the DSO from the repository
	return getDSOFromRepository(name);
    }

    private synchronized ReferenceTable getReferenceTable(String name) {
	// try to get the Reference table from the repository
	return getObjectFromRepository(name, ReferenceTable.class.getCanonicalName());
    }

    private synchronized <T> T getDSOFromRepository(String name) {
	/*
	 * we'll search for DataSource and DSO objects with the expression name
	 * in the project, but there's no way to fetch these by name so we have
	 * to iterate over them and do a case-insensitive name match
	 */
	String dsClassName = DataSource.class.getCanonicalName();
	String dsoClassName = DataSourceOperation.class.getCanonicalName();

	try {
	    for (IProjectRepoSession session : this.sessions) {
			// First scans DSOs grouped under each DataSource, then top-level DSOs. The first
			// case-insensitive name match that deep-fetches to a non-null object is returned.
			Set<IObjectSummary> allDSSummaries = session.listChildrenByType(dsClassName, true);
			for (IObjectSummary dsSummary : allDSSummaries) {
			    Set<IObjectSummary> allDSOSummaries = session.listAggregatorChildrenByType(dsoClassName,
				    dsSummary.getIdentity(), dsSummary.getMetaClassName());
			    for (IObjectSummary dsoSummary : allDSOSummaries) {
					if (name.equalsIgnoreCase(dsoSummary.getName())) {
					    String identityString = dsoSummary.getIdentity();
					    Object object = session.deepFetchObjectByIdentity(identityString, dsoClassName);
					    if (object == null) {
						continue;
					    }
					    return (T) object;
					}
			    }
			}

			Set<IObjectSummary> allDSOSummaries = session.listChildrenByType(dsoClassName, true);
			for (IObjectSummary dsoSummary : allDSOSummaries) {
			    if (name.equalsIgnoreCase(dsoSummary.getName())) {
				String identityString = dsoSummary.getIdentity();
				Object object = session.deepFetchObjectByIdentity(identityString, dsoClassName);
				if (object == null) {
				    continue;
				}
				return (T) object;
			    }
			}
	    }
	} catch (ProjectRepoException pre) {
	    // Repository failures are rethrown unchecked so the parser callbacks need not declare
	    // them.
	    throw new ProjectRepoUncheckedException(pre);
	}
	// Null when no session holds a match, including when no sessions were added.
	return null;
    }

    /**
     * Get object from repository for a given name and object-type
     * 
     * @param <T>
     * @param name
     * @param className
     * @return found object from repository of type <T>
     */
    private synchronized <T> T getObjectFromRepository(String name, String className) {
	try {
	    for (IProjectRepoSession session : this.sessions) {
		Set<IObjectSummary> allSummaries = session.listChildrenByType(className, true);
		for (IObjectSummary summary : allSummaries) {
		    if (name.equalsIgnoreCase(summary.getName())) {
			String identityString = summary.getIdentity();
			Object object = session.deepFetchObjectByIdentity(identityString, className);
			if (object == null) {
			    continue;
			}
			return (T) object;
		    }
		}
	    }
	} catch (ProjectRepoException pre) {
	    throw new ProjectRepoUncheckedException(pre);
	}
	return null;
    }

    // ~ Input/expected type compatibility table-------------------------------
    private static final Map<Type, List<Type>> typeCompatibilityMap = new HashMap<Type, List<Type>>() {
	private static final long serialVersionUID = 1L;
	{
	    put(Type.INT, Arrays.asList(Type.INT, Type.HIPRECDECIMAL, Type.FLOAT));
	    put(Type.HIPRECDECIMAL, Arrays.asList(Type.INT, Type.HIPRECDECIMAL, Type.FLOAT));
	    put(Type.FLOAT, Arrays.asList(Type.INT, Type.HIPRECDECIMAL, Type.FLOAT));
	    put(Type.UNISTRING, Arrays.asList(Type.UNISTRING));
	    put(Type.STRING, Arrays.asList(Type.STRING));
	    put(Type.DATE, Arrays.asList(Type.DATE));
	    put(Type.BINARY, Arrays.asList(Type.BINARY));

	}
    };

    /**
     * function compares metadata of input and expected types
     * 
     */
    private boolean isCompatible(Type inputType, Type expectedType) {
	// Identity check also covers types absent from the table.
	if (expectedType == inputType)
	    return true;
	List<Type> compatibleTypes = typeCompatibilityMap.get(expectedType);
	if (compatibleTypes != null && compatibleTypes.contains(inputType))
	    return true;
	return false;
    }

    private Type getSDKTypeForPlatformDT(DataType platformType) {
	if (platformType == Platform.integerDT) {
	    return Type.INT;
	}
	if (platformType == Platform.bigIntegerDT) {
	    return Type.INT; // TODO: Update when long is supported
	}
	if (platformType == Platform.decimalDT) {
	    return Type.HIPRECDECIMAL;
	}
	if (platformType == Platform.stringDT) {
	    return Type.UNISTRING;
	}
	if (platformType == Platform.textDT) {
	    return Type.UNISTRING;
	}
	if (platformType == Platform.dateDT) {
	    return Type.DATE;
	}
	if (platformType == Platform.doubleDT) {
	    return Type.FLOAT; // TODO: Update when double is supported
	}
	if (platformType == Platform.binaryDT) {
	    return Type.BINARY; // TODO: Update when binary is supported
	}
	// Any platform type not listed here throws IllegalArgumentException with no message.
	throw new IllegalArgumentException();
    }

}
