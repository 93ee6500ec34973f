/*
 * Supplies Oracle specifics for a relational read source: the repository database type and a fixed
 * lookup from Oracle type-system data types to native types, which the inherited getnDataType uses
 * once it finds a field's column.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.powercenter.PMDBNativeType;
import com.valmeto.powercenter.TRepDBType;

import java.util.HashMap;
import java.util.Map;

/**
 * Oracle database extension. It implements SourceExtension.
 */
public final class OracleExtensions extends RelationalExtensions{

	
	/**
	 * Built by double-brace initialization, which makes an anonymous HashMap subclass and is why
	 * it declares a serialVersionUID; it holds fourteen pairs and is shared by all instances.
	 */
	private static Map<DataType, PMDBNativeType> OracleToPMNativeTypeMap = new HashMap<DataType, PMDBNativeType>(){
												private static final long serialVersionUID = 6L;
												{

															put(OracleTypeSystem.blobDT, PMDBNativeType.OPB_ORA_BLOB);

															put(OracleTypeSystem.charDT, PMDBNativeType.OPB_ORA_CHAR);

															put(OracleTypeSystem.clobDT, PMDBNativeType.OPB_ORA_CLOB);

															put(OracleTypeSystem.dateDT, PMDBNativeType.OPB_ORA_DATE);

															put(OracleTypeSystem.longDT, PMDBNativeType.OPB_ORA_LONG);

															put(OracleTypeSystem.longRawDT, PMDBNativeType.OPB_ORA_LONGRAW);

															put(OracleTypeSystem.ncharDT, PMDBNativeType.OPB_ORA_NCHAR);

															put(OracleTypeSystem.nclobDT, PMDBNativeType.OPB_ORA_NCLOB);

															put(OracleTypeSystem.numberDT, PMDBNativeType.OPB_ORA_NUMBER);

															put(OracleTypeSystem.numberpsDT, PMDBNativeType.OPB_ORA_NUMBERPS);

															put(OracleTypeSystem.nvarchar2DT, PMDBNativeType.OPB_ORA_NVARCHAR2);

															put(OracleTypeSystem.rawDT, PMDBNativeType.OPB_ORA_RAW);

															put(OracleTypeSystem.varcharDT, PMDBNativeType.OPB_ORA_VARCHAR);

															put(OracleTypeSystem.varchar2DT, PMDBNativeType.OPB_ORA_VARCHAR2);

															
													
												}};

	// private constructor
	private OracleExtensions(){}
	
	/**
	 * The operation must be a ReadRelationalDataSourceOperation; otherwise the assert fails, or
	 * with assertions off the cast throws ClassCastException. It is stored in the inherited field
	 * that every base lookup reads.
	 */
	public OracleExtensions(DataSourceOperation dso){
		assert(dso instanceof ReadRelationalDataSourceOperation);
		this.relationalDSO = (ReadRelationalDataSourceOperation)dso;
	}
	
	@Override
	public TRepDBType getDBType() {
		return TRepDBType.DBTYP_ORACLE;
	}

	@Override
	public PMDBNativeType getnativeDataType(DataType columnType) {

		// Overrides the base method, which always throws; a type that is not among the fourteen
		// keys yields null.
		return OracleExtensions.OracleToPMNativeTypeMap.get(columnType);
	}
}
