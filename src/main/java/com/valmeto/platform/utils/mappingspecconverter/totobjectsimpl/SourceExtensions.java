/*
 * Declares what the converter asks of a source: its table, DBD, database type and, per field,
 * nullability, key type and native type.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.powercenter.PMDBNativeType;
import com.valmeto.powercenter.TRepDBType;

public interface SourceExtensions{
	
	// public interface methods
	public String getSourceTable();
	
	public String getSourceDBD();
	
	public boolean isRelational();
	
	public boolean isNullable(String fieldName)throws InvalidMappingSpecException;
	
	/**
	 * RelationalExtensions returns KEYPRI rather than KEYFOR when a column is in both keys.
	 */
	public int getKeyType(String fieldName);

	public TRepDBType getDBType();
	
	public PMDBNativeType getnDataType(String fieldName)throws InvalidMappingSpecException;
}
