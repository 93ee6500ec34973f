/*
 * Resolves user-defined functions for the expression parser by name, ignoring case, after removing
 * an optional ":UDF." prefix. A function can come from two sources: UDFs registered with
 * addUserDefinedFunction, which are converted to metadata at once and cached, or, when repository
 * sessions were added, a name search over each session's UserDefinedFunction objects. Registration
 * calls are ignored after finishInit, and the two lookup methods throw IllegalStateException until
 * it has been called. Metadata found in the repository is rebuilt on every call and never cached,
 * and findOperandMetadata resolves no operands.
 */
package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.udf.Parameter;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represents parser context to parse IUDF function syntax.
 */
public class ConfigurableUDFParserContext implements IParserContext {

	/**
	 * Keyed by the upper-cased UDF name, so a later registration under the same name replaces the
	 * earlier one.
	 */
	private final Map<String, IFunctionMetadata> functions;
	private List<IProjectRepoSession> sessions;
	private boolean finalized = false;

	public ConfigurableUDFParserContext() {
		super();
		this.functions = new HashMap<String, IFunctionMetadata>();
		this.sessions = new ArrayList<IProjectRepoSession>();
	}

	public synchronized void addRepoService(IProjectRepoSession udfProjectSession) {
		if (!this.finalized) {
			this.sessions.add(udfProjectSession);
		}
	}
	
	public synchronized void addUserDefinedFunction(UserDefinedFunction udf) {
		if (!this.finalized) {
			IFunctionMetadata functionMD = convertUDFToFunctionMetadata(udf);
			this.functions.put(udf.getName().toUpperCase(), functionMD);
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
		// strip the optional ":UDF." prefix
		String functionToken = token;
		// The prefix match is case-sensitive, so a token such as ":udf.foo" keeps its prefix and
		// is looked up whole. The arguments play no part here: metadata is picked by name alone.
		if(token.startsWith(":UDF.")) {
			functionToken = token.substring(":UDF.".length());
		}
		IFunctionMetadata retVal = functions.get(functionToken.toUpperCase());
		if(retVal != null) {
			return retVal;
		}
		// The repository result is not put into functions, so every repeated lookup of that name
		// searches the sessions again.
		if(!sessions.isEmpty()) {
			UserDefinedFunction newUDF = getUDFObject(functionToken);
			if(newUDF != null) {
				return convertUDFToFunctionMetadata(newUDF);
			}
		}
		return null;
	}

	@Override
	public IOperandMetadata findOperandMetadata(String token) {
		return null;
	}

	@Override
	public int findToken(final String token, final int fromPosition) {
		if (!this.finalized) {
			throw new IllegalStateException("Not yet finalized");
		}
		// The rest of the string from fromPosition is the candidate, and the length returned is
		// measured after stripping the prefix. For example, ":UDF.MyFn" from 0 returns 4, not 9.
		String functionToken = token.substring(fromPosition);
		if(functionToken.startsWith(":UDF.")) {
			functionToken = functionToken.substring(":UDF.".length());
		}
		if(functions.containsKey(functionToken.toUpperCase())) {
				return functionToken.length();
		}
		if(!sessions.isEmpty()) {
			UserDefinedFunction newUDF = getUDFObject(functionToken);
			if(newUDF != null) {
				return functionToken.length();
			}
		}
		
		return 0;
	}
	
	/**
	 * Sessions are searched in the order they were added. The first summary whose name matches and
	 * whose deep fetch is non-null wins; a null fetch moves on to the next summary. Checked
	 * repository exceptions are rethrown as unchecked ones.
	 */
	private UserDefinedFunction getUDFObject(String name) {
		try {
			for (IProjectRepoSession session : this.sessions) {
				Set<IObjectSummary> allSummaries = session.listChildrenByType(UserDefinedFunction.class.getCanonicalName(), true);
				for (IObjectSummary summary : allSummaries) {
					if(name.equalsIgnoreCase(summary.getName())) {
						String identityString = summary.getIdentity();
						Object object = session.deepFetchObjectByIdentity(identityString, UserDefinedFunction.class.getCanonicalName());
						if(object == null) {
							continue;
						}
						return (UserDefinedFunction)object;
					}
				}
			}
		} catch (ProjectRepoException pre) {
            throw new ProjectRepoUncheckedException(pre);
		}
		return null;
	}
	
	/**
	 * Every parameter and the return value get precision 3000 whatever their declared type, and
	 * argument order follows getInputs. An unmapped type throws IllegalArgumentException, so
	 * addUserDefinedFunction stores nothing for that UDF.
	 */
	private IFunctionMetadata convertUDFToFunctionMetadata(UserDefinedFunction userDefinedFunction) {
		List<IOperandMetadata> argumentTypeMDList = new ArrayList<IOperandMetadata>(userDefinedFunction.getInputs().size());
		for (Parameter inputParam : userDefinedFunction.getInputs()) {
			Type paramType = getSDKTypeForPlatformDT((DataType) inputParam.getType());
			IOperandMetadata paramMD = new IOperandMetadataImpl(paramType, 3000);
			argumentTypeMDList.add(paramMD);
		}
		Type returnType = getSDKTypeForPlatformDT((DataType) userDefinedFunction.getOutput().getType());
		IOperandMetadata returnTypeMD = new IOperandMetadataImpl(returnType, 3000);
		return new IFunctionMetadataImpl(returnTypeMD, argumentTypeMDList);
		}
	
	/**
	 * Uses the same identity-based mapping as the other parser contexts, with bigIntegerDT
	 * becoming INT and doubleDT becoming FLOAT.
	 */
	private Type getSDKTypeForPlatformDT(DataType platformType) {
		if (platformType == Platform.integerDT) {
			return Type.INT;
		}
		if (platformType == Platform.bigIntegerDT) {
			return Type.INT; //TODO: Update when long is supported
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
			return Type.FLOAT; //TODO: Update when double is supported
		}
		if (platformType == Platform.binaryDT) {
			return Type.BINARY; //TODO: Update when binary is supported
		}
		throw new IllegalArgumentException();
	}

}
