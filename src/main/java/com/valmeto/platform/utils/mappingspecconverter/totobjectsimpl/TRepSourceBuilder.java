/*
 * Builds a PowerCenter source definition (TRepSource), its DBD and a widget instance from a
 * mapping-spec Source, then registers them in the mapplet widget's mapping. createSourceInstance
 * runs three steps in fixed order. createSourceExtension sets sourceExt from the data source
 * operation; createSourceDefinition uses sourceExt to name and type the source and DBD and sets
 * sourceInstance; createSourceFields reads both to add one TSourceField per spec field. These two
 * fields are instance state, so a later call replaces them. An unsupported operation or field type
 * raises InvalidMappingSpecException.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.SourceField;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.powercenter.OPBCTypes;
import com.valmeto.powercenter.PMDBNativeType;
import com.valmeto.powercenter.PMDataType;
import com.valmeto.powercenter.PMObjectType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepDBD;
import com.valmeto.powercenter.TRepObjectType;
import com.valmeto.powercenter.TRepSource;
import com.valmeto.powercenter.TSourceField;
import com.valmeto.powercenter.TWidgetInstance;

import java.util.List;

public final class TRepSourceBuilder {

	/**
	 * Set by createSourceDefinition, then read by createSourceFields to reach the TRepSource, and
	 * finally returned to the caller.
	 */
	private TWidgetInstance sourceInstance = null;
	/**
	 * Stays null until createSourceExtension succeeds, and every later step calls it, so the steps
	 * cannot be reordered.
	 */
	private SourceExtensions sourceExt = null;

	public TRepSourceBuilder() {

	}

	public TWidgetInstance createSourceInstance(TMappletWidget mappletWidget,
			Source mappingSpecSource) throws InvalidMappingSpecException {
		// assert non null mapping specs
		assert (mappletWidget.getMapping() != null);
		// If the operation is rejected here, nothing has been added to the mapping yet. An
		// exception from createSourceFields, however, leaves the source and its instance already
		// registered.
		createSourceExtension(mappingSpecSource.getDataSourceOperation());
		createSourceDefinition(mappletWidget, mappingSpecSource);
		createSourceFields(mappingSpecSource);
		return getSourceInstance();
	}

	private void createSourceExtension(DataSourceOperation dso) throws InvalidMappingSpecException {
		// Only relational reads on the Oracle type system get source extensions
		if (dso instanceof ReadRelationalDataSourceOperation) {
			ReadRelationalDataSourceOperation relationalDSO = (ReadRelationalDataSourceOperation) dso;
			final TypeSystem sdoType = relationalDSO.getTypeSystem();
			// A reference comparison, so only that exact OracleTypeSystem.typesystem object
			// qualifies.
			if (sdoType == OracleTypeSystem.typesystem) {
				sourceExt = new OracleExtensions(dso);
				return;
			}
		}
		// Any other operation or type system is rejected as an invalid spec.
		throw new InvalidMappingSpecException(MappingspecconverterMsg.MAPPINGSPEC_VALIDATION_message_EXCEPTION,
				"Data source operation " + dso.getName() + " is not a relational read on the Oracle type system");
	}

	private TWidgetInstance getSourceInstance() {
		return sourceInstance;
	}

	private void createSourceDefinition(TMappletWidget mappletWidget, Source mappingSpecSource)
			throws InvalidMappingSpecException {
		// TODO repSource can be relational, with dbname(rdbms tableName) and
		// flat file.

		TRepSource repSource = PowercenterIFactory.I_INSTANCE.createTRepSource();
		// The source's name, business name and table name all come from the extension's source
		// table.
		repSource.setName(sourceExt.getSourceTable());
		repSource.setBusinessName(sourceExt.getSourceTable());
		repSource.setTableName(sourceExt.getSourceTable());
		repSource.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		repSource.setIsVisible(TObjectConverterConstants.IS_VISIBLE);
		// The same isRelational answer also picks the DBD source type and each field's table field
		// type, so all three stay consistent.
		if (sourceExt.isRelational())
			repSource.setTableType(TObjectConverterConstants.RELATIONAL_TABLE);
		else
			repSource.setTableType(TObjectConverterConstants.NON_RELATIONAL_TABLE);

		// create DBD named after the source DBD or the table name
		TRepDBD dbd = createDBDForSource(repSource, mappingSpecSource);
		// The source and DBD point at each other; createDBDForSource sets the back link.
		repSource.setDbd(dbd);

		TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
		objType.setObjectType(PMObjectType.PM_SOURCE_WIDGET);
		objType.setObjectTypeName(TObjectConverterConstants.PM_SOURCE);
		repSource.setWidgetType(objType);

		// The instance takes its name from the source and must be built after setName. It is kept
		// in sourceInstance for createSourceFields.
		sourceInstance = createSourceWidgetInstance(repSource, mappletWidget);

		// The widget goes into the mapping's widget list and its instance into the instance list.
		mappletWidget.getMapping().getWidgetList().add(repSource);
		mappletWidget.getMapping().getInstanceList().add(sourceInstance);
	}

	private TWidgetInstance createSourceWidgetInstance(TRepSource source, TMappletWidget mappletWidget) {

		TWidgetInstance sourceInst = PowercenterIFactory.I_INSTANCE.createTWidgetInstance();
		sourceInst.setName(source.getName());
		sourceInst.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		sourceInst.setWidget(source);
		sourceInst.setMapping(mappletWidget.getMapping());
		return sourceInst;
	}

	private TRepDBD createDBDForSource(TRepSource repSource, Source mappingSpecSource) {
		TRepDBD dbd = PowercenterIFactory.I_INSTANCE.createTRepDBD();
		// sourceExt was created pulling sources metadata extensions of dso.
		// Set dbdname based on ext or default
		String dbdName = sourceExt.getSourceDBD();
		// The fallback reads the table name set in createSourceDefinition, so this must run after
		// setTableName.
		if (dbdName != null)
			dbd.setName(dbdName);
		else
			dbd.setName(repSource.getTableName());
		dbd.setDbType(sourceExt.getDBType());
		if (sourceExt.isRelational())
			dbd.setSrcType(TObjectConverterConstants.RELATIONAL_DBD);
		else
			dbd.setSrcType(TObjectConverterConstants.NON_RELATIONAL_DBD);

		dbd.setSource(repSource);
		dbd.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		return dbd;
	}

	private void createSourceFields(Source mappingSpecSource) throws InvalidMappingSpecException {
		assert (sourceInstance != null);

		TRepSource repSource = (TRepSource) sourceInstance.getWidget();
		final List<SourceField> srcFields = mappingSpecSource.getSourceFields();
		// Field numbers are 1-based and follow spec order, so three spec fields get fldno 1, 2 and
		// 3.
		int srcFieldCount = 1;
		TSourceField currentField = null;
		for (SourceField srcField : srcFields) {
			TSourceField field = PowercenterIFactory.I_INSTANCE.createTSourceField();

			// The first field starts the chain. It assumes the source has no fields yet, which
			// holds for the freshly created source.
			if (repSource.getFirstField() == null) {
				repSource.setFirstField(field);
				currentField = field;
			} else {
				// The previous field's next field and sibling both point to the new one, so the
				// chain stays in spec order.
				currentField.setNextField(field);
				currentField.setSibling(field);
				currentField = field;
			}

			field.setName(srcField.getName());
			field.setBusinessName(srcField.getName());

			field.setFldno(srcFieldCount++);
			// NULL_ALLOWED is 0 and NULL_NOT_ALLOWED is 1, decided per field name by the
			// extension.
			if (sourceExt.isNullable(srcField.getName()))
				field.setNullType(TObjectConverterConstants.NULL_ALLOWED);
			else
				field.setNullType(TObjectConverterConstants.NULL_NOT_ALLOWED);

			field.setKeyType(sourceExt.getKeyType(srcField.getName()));
			field.setParent(repSource);
			field.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
			field.setTable(repSource);
			if (sourceExt.isRelational())
				field.setTableFieldype(TObjectConverterConstants.RELATIONAL_TABLE_FIELD);
			else
				field.setTableFieldype(TObjectConverterConstants.NON_RELATIONAL_TABLE_FIELD);
			String description = TObjectConverterConverterUtils.getDescriptionFromDescriptionAnnotation(srcField);
			if (description != null)
				field.setDescription(description);
			// Only concrete DataType types are accepted; any other type object is rejected with
			// the field and source names.
			if (srcField.getType() instanceof DataType) {
				DataType fieldType = (DataType) srcField.getType();
				PMDataType powermartType = TObjectConverterConverterUtils.getPMDataType(fieldType);
				// For example, Platform.anyDT has no SQL mapping and stops the whole conversion
				// here.
				if (powermartType == PMDataType.SQL_NONE)
					throw new InvalidMappingSpecException(
							MappingspecconverterMsg.CONVERTER_UNKNOWN_POWERMARTTYPE_sourcefield_source_EXCEPTION,
							srcField.getName(), mappingSpecSource.getName());
				field.setDataType(powermartType);
				OPBCTypes ctype = TObjectConverterConverterUtils.getCDataType(fieldType);
				field.setCdataType(ctype);
				// The native database type comes from the extension by field name, and OPB_NONE
				// means it has no native type for that field.
				PMDBNativeType nativeType = sourceExt.getnDataType(srcField.getName());
				if (nativeType == PMDBNativeType.OPB_NONE)
					throw new InvalidMappingSpecException(
							MappingspecconverterMsg.CONVERTER_UNKNOWN_NATIVETYPE_sourcefield_source_EXCEPTION,
							srcField.getName(), mappingSpecSource.getName());
				field.setNdataType(nativeType);
				// Precision is used for both length and plength.
				field.setScale(srcField.getScale());
				field.setLength(srcField.getPrecision());
				field.setPlength(srcField.getPrecision());
			} else
				throw new InvalidMappingSpecException(
						MappingspecconverterMsg.CONVERTER_ILLEGALDATATYPE_sourcefield_source_EXCEPTION,
						srcField.getName(), mappingSpecSource.getName());
		}
		// With an empty field list, currentField stays null and the source keeps no first field.
		if (currentField != null) {
			currentField.setNextField(null); // last field next field and sibling
			// null
			currentField.setSibling(null);
		}
	}
}
