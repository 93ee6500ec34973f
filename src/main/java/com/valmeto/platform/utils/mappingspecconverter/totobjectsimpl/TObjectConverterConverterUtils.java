/*
 * Translates between the platform's DataType values and PowerCenter's SQL types (PMDataType) and C
 * types (OPBCTypes) through fixed static lookup tables, and offers two small lookups on the
 * metadata model. Each type getter reads one table and falls back when the key is absent, to
 * SQL_NONE, CTYPE_CONSTANT_NULL, the unchanged input, the type's own name or Platform.anyDT. The
 * tables are filled once at class load and only read afterwards. TRepSourceBuilder and
 * TWidgetFieldBuilder call getPMDataType and treat SQL_NONE as an unknown type to reject.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.metadata.common.core.Annotation;
import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.description.Description;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.powercenter.OPBCTypes;
import com.valmeto.powercenter.PMDataType;
import com.valmeto.powercenter.TRepSource;
import com.valmeto.powercenter.TRepTable;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TTableField;
import com.valmeto.powercenter.TWidgetField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TObjectConverterConverterUtils {

	/**
	 * 
	 * DataType's mapping to PMDataTypeJdbc
	 */
	private static Map<DataType, PMDataType> platformTOpmDataTypeMap = new HashMap<DataType, PMDataType>() {
		private static final long serialVersionUID = 1L;

		{
			// Eight platform types are covered. Any other DataType, Platform.anyDT included, has
			// no entry, so getPMDataType returns SQL_NONE for it.
			put(Platform.bigIntegerDT, PMDataType.SQL_BIGINT);
			put(Platform.binaryDT, PMDataType.SQL_BINARY);
			put(Platform.dateDT, PMDataType.SQL_DATE);
			put(Platform.decimalDT, PMDataType.SQL_DECIMAL);
			put(Platform.doubleDT, PMDataType.SQL_DOUBLE);
			put(Platform.integerDT, PMDataType.SQL_INTEGER);
			put(Platform.stringDT, PMDataType.SQL_VARCHAR);
			put(Platform.textDT, PMDataType.SQL_LONGVARCHAR);
		}
	};

	/**
	 * 
	 * DataType's mapping to OPBCTypes
	 */
	private static Map<DataType, OPBCTypes> platformTOCDataTypeMap = new HashMap<DataType, OPBCTypes>() {
		private static final long serialVersionUID = 2L;

		{
			// Keys match the SQL table one for one, so a type that has a SQL type also has a C
			// type. stringDT and textDT both become CTYPE_CHAR, so only the SQL type (VARCHAR or
			// LONGVARCHAR) tells them apart.
			put(Platform.bigIntegerDT, OPBCTypes.CTYPE_BIGINT);
			put(Platform.binaryDT, OPBCTypes.CTYPE_RAW);
			put(Platform.dateDT, OPBCTypes.CTYPE_TIME);
			put(Platform.decimalDT, OPBCTypes.CTYPE_DECIMAL38);
			put(Platform.doubleDT, OPBCTypes.CTYPE_DOUBLE);
			put(Platform.integerDT, OPBCTypes.CTYPE_LONG);
			put(Platform.stringDT, OPBCTypes.CTYPE_CHAR);
			put(Platform.textDT, OPBCTypes.CTYPE_CHAR);
		}
	};

	/**
	 * PMDataType's mapping to transformation PMDataTypeJdbc
	 */
	private static Map<PMDataType, PMDataType> pmDataTypeToTransformationPMDataType = new HashMap<PMDataType, PMDataType>() {
		private static final long serialVersionUID = 3L;

		{
			// Only types that transformation ports hold differently are listed, and all others
			// pass through unchanged. For example, a dateDT field becomes SQL_DATE and then
			// SQL_TIMESTAMP on a widget port.
			put(PMDataType.SQL_BLOB, PMDataType.SQL_BINARY);
			put(PMDataType.SQL_CLOB, PMDataType.SQL_LONGVARCHAR);
			put(PMDataType.SQL_DATE, PMDataType.SQL_TIMESTAMP);
			put(PMDataType.SQL_LONGVARBINARY, PMDataType.SQL_BINARY);
			put(PMDataType.SQL_NCLOB, PMDataType.SQL_WLONGVARCHAR);
			put(PMDataType.SQL_NUMERIC, PMDataType.SQL_DECIMAL);
		}
	};

	/**
	 * PMDataType's mapping to platform DataType
	 */
	private static Map<PMDataType, DataType> pmDataTypeToplatformMap = new HashMap<PMDataType, DataType>() {
		private static final long serialVersionUID = 1L;

		{
			// Reverses the platform-to-SQL table and adds SQL_TIMESTAMP, which also maps to
			// dateDT. So dateDT goes to SQL_DATE, to SQL_TIMESTAMP on a transformation port, and
			// back to dateDT.
			put(PMDataType.SQL_BIGINT, Platform.bigIntegerDT);
			put(PMDataType.SQL_BINARY, Platform.binaryDT);
			put(PMDataType.SQL_DATE, Platform.dateDT);
			put(PMDataType.SQL_DECIMAL, Platform.decimalDT);
			put(PMDataType.SQL_DOUBLE, Platform.doubleDT);
			put(PMDataType.SQL_INTEGER, Platform.integerDT);
			put(PMDataType.SQL_VARCHAR, Platform.stringDT);
			put(PMDataType.SQL_LONGVARCHAR, Platform.textDT);
			put(PMDataType.SQL_TIMESTAMP, Platform.dateDT);
		}
	};

	private static Map<DataType, String> platformDataTypeTONameMap = new HashMap<DataType, String>() {

		private static final long serialVersionUID = 4L;

		{

			// Only dateDT has an override name. Every other type falls back to its own getName()
			// in getPlatformDataTypeName.
			put(Platform.dateDT, "date/time");
		}
	};

	/**
	 * Returns the body of the first Description in the element's annotation list and ignores any
	 * later ones. Returns null when none is present, and callers such as createSourceFields then
	 * leave the description unset.
	 */
	public static String getDescriptionFromDescriptionAnnotation(NamedElement namedElementObject) {

		List<Annotation> annotations = namedElementObject.getAnnotations();

		for (Annotation annotation : annotations) {
			if (annotation instanceof Description) {
				Description descAnnotation = (Description) annotation;
				return descAnnotation.getBody();
			}
		}

		return null;
	}

	/**
	 * Matches the name exactly and case-sensitively. For a TRepSource it walks the linked chain
	 * from getFirstField through getNextField; for a TRepWidget it scans getFieldList. The first
	 * match wins, and null is returned when nothing matches or the table is of neither kind.
	 */
	public static TTableField getFieldByName(TRepTable table, String fieldName) {

		if (table instanceof TRepSource) {
			TRepSource repSrc = (TRepSource) table;
			for (TTableField field = repSrc.getFirstField(); field != null; field = field.getNextField()) {
				if (field.getName().equals(fieldName)) {
					return field;
				}
			}
		} else if (table instanceof TRepWidget) {
			TRepWidget widget = (TRepWidget) table;
			List<TWidgetField> fieldList = widget.getFieldList();

			for (TWidgetField field : fieldList) {
				if (field.getName().equals(fieldName)) {
					return field;
				}
			}
		}

		return null;

	}

	/**
	 * mappingspec Field DataType to pmDataType lookup
	 * 
	 * @param fieldType
	 *            the datatype to lookup for
	 * @return the mapped pmdatatype
	 */

	public static PMDataType getPMDataType(final DataType fieldType) {
		// A missing entry yields the SQL_NONE sentinel rather than null, so callers compare
		// against SQL_NONE to detect unsupported types.
		PMDataType mappedDataType = platformTOpmDataTypeMap.get(fieldType);
		if (mappedDataType == null) {
			return PMDataType.SQL_NONE;
		}

		return mappedDataType;

	}

	public static OPBCTypes getCDataType(final DataType fieldType) {

		OPBCTypes mappedDataType = platformTOCDataTypeMap.get(fieldType);
		if (mappedDataType == null) {
			// CTYPE_CONSTANT_NULL is the fallback for unmapped types.
			return OPBCTypes.CTYPE_CONSTANT_NULL;
		}
		return mappedDataType;

	}

	public static PMDataType getMappedTransformationDataType(final PMDataType fieldType) {
		PMDataType mappedDataType = pmDataTypeToTransformationPMDataType.get(fieldType);
		if (mappedDataType == null) {
			// Types with no transformation form are returned as given; for example, SQL_INTEGER
			// stays SQL_INTEGER.
			return fieldType;
		}
		return mappedDataType;
	}

	public static String getPlatformDataTypeName(final DataType fieldType) {
		String dataTypeName = platformDataTypeTONameMap.get(fieldType);
		if (dataTypeName == null) {
			return fieldType.getName();
		}
		return dataTypeName;
	}

	public static DataType getPlatformDataType(final PMDataType fieldType) {
		DataType mappedDataType = pmDataTypeToplatformMap.get(fieldType);
		if (mappedDataType == null) {
			// Unmapped PowerCenter types, such as SQL_BLOB, become the generic Platform.anyDT
			// instead of null.
			return Platform.anyDT;
		}

		return mappedDataType;

	}

}
