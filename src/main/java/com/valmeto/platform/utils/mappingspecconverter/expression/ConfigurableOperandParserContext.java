/*
 * Stores operand metadata for ports or fields and for map variables, each keyed by its upper-cased
 * name, for use by an expression parser. Callers register entries with addOperand and
 * addMapVariable and then call finishInit. After that, further adds are silently ignored, and
 * before it the lookup methods throw IllegalStateException. findOperandMetadata consults only the
 * operands map, findToken consults only the map variables, and findFunctionMetadata always returns
 * null.
 */
package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.sdk.expression.IFunctionMetadata;
import com.valmeto.platform.sdk.expression.IOperandMetadata;
import com.valmeto.platform.sdk.expression.IOperandMetadataImpl;
import com.valmeto.platform.sdk.expression.IParserContext;
import com.valmeto.platform.sdk.expression.Type;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents parser context to 1. create OperandMetada for operands like ports or fields in ETL mapping. 2.
 * Create Operand metadata for Map variables.
 */
public class ConfigurableOperandParserContext implements IParserContext {

	/**
	 * Keys are upper-cased so lookups ignore case, and adding the same name again replaces the
	 * earlier entry.
	 */
	private final Map<String, IOperandMetadata> operands;
	private final Map<String, IOperandMetadata> mapVariables;
	private boolean finalized = false;

	public ConfigurableOperandParserContext() {
		super();
		this.operands = new HashMap<String, IOperandMetadata>();
		this.mapVariables = new HashMap<String, IOperandMetadata>();
	}

	/**
	 * A platformType outside the eight Platform types handled by getSDKTypeForPlatformDT throws
	 * IllegalArgumentException before the put, so nothing is stored.
	 */
	public synchronized void addOperand(String operandName, DataType platformType, int precision) {
		if (!this.finalized) {
			IOperandMetadata operandMD = new IOperandMetadataImpl(getSDKTypeForPlatformDT(platformType), precision);
			this.operands.put(operandName.toUpperCase(), operandMD);
		}
	}

	public synchronized void addMapVariable(String variableName, DataType platformType, int precision) {
		if (!this.finalized) {
			IOperandMetadata operandMD = new IOperandMetadataImpl(getSDKTypeForPlatformDT(platformType), precision);
			this.mapVariables.put(variableName.toUpperCase(), operandMD);
		}
	}

	public synchronized void finishInit() {
		if (!this.finalized) {
			this.finalized = true;
		}
	}

	@Override
	public IFunctionMetadata findFunctionMetadata(String token, IOperandMetadata[] arguments) {
		return null;
	}

	@Override
	public IOperandMetadata findOperandMetadata(String token) {
		if (!this.finalized) {
			throw new IllegalStateException("Not yet finalized");
		}

		return this.operands.get(token.toUpperCase());
	}

	@Override
	public int findToken(String string, int fromPosition) {
		//token represents the variable name
		//If variable exists return the length of the token
		if (!this.finalized) {
			throw new IllegalStateException("Not yet finalized");
		}

		// Everything from fromPosition to the end is treated as the candidate. With variable
		// "myvar", ("a+MYVAR", 2) returns 5, but ("MYVAR+1", 0) returns 0 because of the trailing
		// text.
		String token = string.substring(fromPosition);
		if (this.mapVariables.containsKey(token.toUpperCase())) {
			return token.length();
		}

		return 0;
	}

	/**
	 * Matches by identity against the Platform constants. bigIntegerDT narrows to INT and doubleDT
	 * to FLOAT.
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
