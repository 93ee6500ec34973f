package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datarecord.ForeignKey;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.powercenter.PMDBNativeType;

import java.util.List;

/**
 * Extension for the relational DS
 */
public abstract class RelationalExtensions implements SourceExtensions{
	
	
	/**
	 * Assigned by subclass constructors. Query methods fall back to defaults when it is null,
	 * except getDatabaseName, which dereferences it directly.
	 */
	protected ReadRelationalDataSourceOperation relationalDSO = null;
	
	// Relational specific methods
	public String getDatabaseName(){
		
		 final IMFRuntime runtime = IMFRuntime.getInstance();
		  
	     // Reads the "defaultResource" annotation in the source data object namespace.
	     // getSourceDBD checks for a data source operation before calling this.
	     final String defaultResourceName = runtime.getIObjectInfo(this.relationalDSO).getAnnotation(
	                "defaultResource", "com.valmeto.platform.sourcedataobject");
	     
	     // this will be the database name if this is an extension for a relational database
	        return defaultResourceName;
	}

	// public methods
	public String getSourceTable(){
		
		// is there a data source operation?
		if (this.relationalDSO == null) return null;

		List<RelationalRecord> records = this.relationalDSO.getTableDefinitions();
		// Only the first table definition is used. With assertions disabled, an empty list throws
		// IndexOutOfBoundsException at get(0).
		assert records.size() > 0;
		// for now get the first one
		return records.get(0).getName();
	}
	
	public String getSourceDBD(){
		
		// is there a data source operation?
		if (this.relationalDSO == null) return null;

		return getDatabaseName();
	}
	
	/**
	 * Is this source extension relational?
	 */
	public boolean isRelational(){
		return true;
	}
	
	public boolean isNullable(String fieldName)throws InvalidMappingSpecException{

		// is there a data source operation?
		if (this.relationalDSO == null) return true;
		
		// Case-insensitive name match, returning at the first match. No data source operation or
		// no matching field means nullable. A non-DataType column type throws
		// InvalidMappingSpecException.
		List<RelationalField> fields = this.relationalDSO.getRelationalFields();
		for(RelationalField field : fields){
			
			if(field.getName().equalsIgnoreCase(fieldName)){
				
				if(field.getColumn().getType() instanceof DataType)
					return field.getColumn().isNullable();
				else{
					
					 throw new InvalidMappingSpecException(MappingspecconverterMsg.CONVERTER_ILLEGALDATATYPE_sourcefield_source_EXCEPTION, fieldName, this.relationalDSO.getName());
				}
					
			}
		}

		
		// no matching field, treat as nullable
		return true;
	}
	
	public PMDBNativeType getnDataType(String fieldName)throws InvalidMappingSpecException
	{

		PMDBNativeType nativeType = null;
		// is there a data source operation?
		if (this.relationalDSO == null) return PMDBNativeType.OPB_NONE;
		
		// Unlike isNullable, the loop keeps going after a match, so the last matching field
		// decides. Returns OPB_NONE with no data source operation and null when no field matches.
		List<RelationalField> fields = this.relationalDSO.getRelationalFields();
		for(RelationalField field : fields){
			
			if(field.getName().equalsIgnoreCase(fieldName)){
				
				if(field.getColumn().getType() instanceof DataType)
					nativeType = this.getnativeDataType((DataType)field.getColumn().getType());
				else{
					
					 throw new InvalidMappingSpecException(MappingspecconverterMsg.CONVERTER_ILLEGALDATATYPE_sourcefield_source_EXCEPTION, fieldName, this.relationalDSO.getName());
				}
					
			}
		}
		
		
		return nativeType;
	}
	
	/**
	 * get the key type: 0 none, 1 primary key, 8 foreign key
	 */
	public int getKeyType(String fieldName){

		// is there a data source operation?
		if (this.relationalDSO == null) return TObjectConverterConstants.KEYNON;
		
		// The last case-insensitive name match supplies the column. Returns 0 with no data source
		// operation or when no table holds that column.
		Column fieldCol = null;
		
		List<RelationalField> fields = this.relationalDSO.getRelationalFields();
		for(RelationalField field : fields){
			
			if(field.getName().equalsIgnoreCase(fieldName)){
				fieldCol = field.getColumn();	
			}
		}
		

		assert(fieldCol != null);
		
		List<RelationalRecord> tables = this.relationalDSO.getTableDefinitions();
		
		for(RelationalRecord table : tables){
			
			List<Column> cols = table.getColumns();
			if(cols.contains(fieldCol)){
				
				assert (table instanceof Table);
				
				Table tableObj = (Table)table;
				
				
				// The primary key is checked first, so a column in both keys gives 1.
				if(tableObj.getPrimaryKey() != null && (tableObj.getPrimaryKey().getColumns().contains(fieldCol)))
				{
					return TObjectConverterConstants.KEYPRI;
				}
				else if(tableObj.getForeignKeys() != null){
					List<ForeignKey> foreignKeys = tableObj.getForeignKeys();
					for(ForeignKey fKey : foreignKeys){
						if(fKey.getColumns().contains(fieldCol)){
							return TObjectConverterConstants.KEYFOR;
						}
					}
				}						
			}		
		}
		
    	return TObjectConverterConstants.KEYNON;
	}
	
	/**
	 * Default for subclasses without a type table. OracleExtensions overrides this.
	 */
	public PMDBNativeType getnativeDataType(DataType columnType) throws InvalidMappingSpecException{
		// throw an exception, as we should never come here!
		throw new UnsupportedOperationException("Failed to get native data type, unknow source extension.");
		
	}

}
