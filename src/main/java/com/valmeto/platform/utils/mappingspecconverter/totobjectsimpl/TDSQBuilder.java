package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.platform.utils.mappingspecconverterimpl.ConverterUtils;
import com.valmeto.powercenter.PMObjectType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TDSQDefines;
import com.valmeto.powercenter.TDataSrcQualInstance;
import com.valmeto.powercenter.TLoaderMapping;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepObjectAttr;
import com.valmeto.powercenter.TRepObjectType;
import com.valmeto.powercenter.TRepSource;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TSourceField;
import com.valmeto.powercenter.TWidgetDependency;
import com.valmeto.powercenter.TWidgetField;
import com.valmeto.powercenter.TWidgetInstance;

/**
 * Responsible for building the TDataSrcQual Instance
 */
public final class TDSQBuilder {

	/**
	 * Set by createWidget or the second constructor. The attribute and field helpers read it, so
	 * it must exist before they run.
	 */
	private TDataSrcQualInstance dsqWidgetInstance = null;
	
	public TDSQBuilder(){
	}

	public TDSQBuilder(TDataSrcQualInstance dsqWidgetInst){
		dsqWidgetInstance = dsqWidgetInst;
	}
	
	private TDataSrcQualInstance getSourceInstance(){
		return this.dsqWidgetInstance;
	}

	/**
	 * Order matters. The widget goes into the mapping's widget list, then the instance is created
	 * and listed. Attributes come next because they are also attached to the instance root. Fields
	 * come last because linking needs both the widget and the instance. Calling this again
	 * replaces the held instance.
	 */
	public TWidgetInstance createWidget(TMappletWidget mappletWidget,TWidgetInstance sourceInstance,Source mappingSpecSource) {

		assert(mappletWidget.getMapping() != null);

		// create dsq widget
		TRepWidget dsqWidget = createDataSrcQualWidget(mappingSpecSource);

		// add to the widget list
		mappletWidget.getMapping().getWidgetList().add(dsqWidget);

		// create dsq widget instance
		this.dsqWidgetInstance = createDataSrcQualInstance(dsqWidget, mappletWidget.getMapping());

		// add to the instance list
		mappletWidget.getMapping().getInstanceList()
				.add(this.dsqWidgetInstance);

		// create and add attributes
		this.createDSQWidgetAttributes(dsqWidget,mappingSpecSource);

		// prepare widget fields
		this.prepareDSQWidgetFields(mappletWidget,sourceInstance,mappingSpecSource);

		return this.getSourceInstance();
	}
	
	private TRepWidget createDataSrcQualWidget(Source mappingSpecSource){

		final TRepWidget dsqWidget = PowercenterIFactory.I_INSTANCE.createTRepWidget();

		// Widget name, business name and table name are all "SQ_" plus the source name; a source
		// named ORDERS gives SQ_ORDERS. Two sources with the same name yield the same name here.
		dsqWidget.setName("SQ_" + mappingSpecSource.getName());
		dsqWidget.setBusinessName("SQ_" + mappingSpecSource.getName());
		dsqWidget.setTableName("SQ_" + mappingSpecSource.getName());

		// widget type
		TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
		objType.setObjectType(PMObjectType.PM_DATASRCQUAL_WIDGET);
		objType.setObjectTypeName("Source Qualifier");

		dsqWidget.setWidgetType(objType);

		// status
		dsqWidget.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		dsqWidget.setIsVisible(TObjectConverterConstants.IS_VISIBLE);

		return dsqWidget;
	}
	
	private  TDataSrcQualInstance createDataSrcQualInstance(TRepWidget dsqWidget, TLoaderMapping mapping) {

		TDataSrcQualInstance dsqInst = PowercenterIFactory.I_INSTANCE.createTDataSrcQualInstance();

		dsqInst.setName(dsqWidget.getName());
		dsqInst.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		dsqInst.setWidget(dsqWidget);

		// set the loader mapping of this instance.
		dsqInst.setMapping(mapping);

		return dsqInst;
	}

	
	/**
	 * Only read relational operations get attributes; any other source leaves the widget with
	 * none. The result is one sibling chain: SQL query, select distinct, user-defined join,
	 * pre-SQL, post-SQL.
	 */
	private void createDSQWidgetAttributes(TRepWidget dsqWidget, Source mappingSpecSource){

		// prepare the attribute.
		// create the attribute, if needed!
		
		DataSourceOperation dso = mappingSpecSource.getDataSourceOperation();

		// for now, only relational DS
		if (dso instanceof ReadRelationalDataSourceOperation) {

			ReadRelationalDataSourceOperation relationalDSO = (ReadRelationalDataSourceOperation) dso;

			TRepObjectAttr sqlQueryAttribute = createDSQWidgetAttribute(
					TDSQDefines.SQL_STATEMENT.getOrdinalValue(),
					relationalDSO.getSqlQuery());
			
			TRepObjectAttr selectDistinctAttribute = null; 
			// The boolean is stored as the attribute value "YES" or "NO".
			if (relationalDSO.isDistinct()) {
				selectDistinctAttribute = createDSQWidgetAttribute(TDSQDefines.SELECT_DISTINCT.getOrdinalValue(),
						"YES");
			}
			else{
				selectDistinctAttribute = createDSQWidgetAttribute(TDSQDefines.SELECT_DISTINCT.getOrdinalValue(),
						"NO");
			}
			// join with the previous one.
			sqlQueryAttribute.setSibling(selectDistinctAttribute);
			
			TRepObjectAttr userdefinedJoinAttribute = createDSQWidgetAttribute(TDSQDefines.USER_DEFINED_JOIN.getOrdinalValue(),
					relationalDSO.getJoinCondition());
			// join with the previous one
			selectDistinctAttribute.setSibling(userdefinedJoinAttribute);
			
			
			TRepObjectAttr preSQLAttribute = createDSQWidgetAttribute(
					TDSQDefines.PRE_SQL.getOrdinalValue(),
					relationalDSO.getPreSQL());
			// join with the user defined attribute
			userdefinedJoinAttribute.setSibling(preSQLAttribute);
			
			TRepObjectAttr postSQLAttribute = createDSQWidgetAttribute(
					TDSQDefines.POST_SQL.getOrdinalValue(),
					relationalDSO.getPostSQL());			
			// join with the pre sql
			preSQLAttribute.setSibling(postSQLAttribute);
						
			// Add this attribute to the widget root.
			// check that widget attribute root is null!
			TRepObjectAttr widgetAttr = dsqWidget.getAttrRoot();
			// An existing attribute list is walked to its tail, and the new chain is appended
			// rather than replacing it.
			if (widgetAttr == null) {
				// this is probably the first sibling
				dsqWidget.setAttrRoot(sqlQueryAttribute);
			} else {
				// find the end of the sibling list
				while (widgetAttr.getSibling() != null) {
					widgetAttr = widgetAttr.getSibling();
				}
				// add this attribute at the end of the list
				widgetAttr.setSibling(sqlQueryAttribute);
			}
			// Add this attribute to the instance root.
			// check that instance attribute root is null!
			TRepObjectAttr instanceAttr = this.dsqWidgetInstance.getAttrRoot();
			// The instance root receives the same attribute objects as the widget. Later sibling
			// changes to the chain therefore show under both.
			if (instanceAttr == null) {
				// this is probably the first sibling
				this.dsqWidgetInstance.setAttrRoot(sqlQueryAttribute);
			} else {
				// find the end of the sibling list
				while (instanceAttr.getSibling() != null) {
					instanceAttr = instanceAttr.getSibling();
				}
				// add this attribute at the end of the list
				instanceAttr.setSibling(sqlQueryAttribute);
			}
		}
	}

	private  TRepObjectAttr createDSQWidgetAttribute(int attrId,
			String attrValue) {

		TRepObjectAttr dsqAttribute = PowercenterIFactory.I_INSTANCE.createTRepObjectAttr();
		dsqAttribute.setAttrId(attrId);
		dsqAttribute.setAttrValue(attrValue);

		TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
		// Every attribute is tagged with the source qualifier object type, matching the widget
		// type.
		objType.setObjectType(PMObjectType.PM_DATASRCQUAL_WIDGET);
		objType.setObjectTypeName("Source Qualifier");

		dsqAttribute.setObjectType(objType);

		return dsqAttribute;
	}

	/**
	 * Walks the source's field list from getFirstField through getNextField. Precondition: the
	 * source instance's widget is a TRepSource. Each field is copied with its data type, cdata
	 * type, scale and length. The name is passed through ConverterUtils.getMangledName with the
	 * mapping spec source's name, as the expressions are rewritten.
	 */
	private void prepareDSQWidgetFields(TMappletWidget mappletWidget,TWidgetInstance sourceInstance,Source mappingSpecSource) {

		// get the dsq widget
		TRepWidget widget = (TRepWidget) this.dsqWidgetInstance.getWidget();

		// get the first source field
		TSourceField srcField = ((TRepSource)sourceInstance.getWidget()).getFirstField();
		while (srcField != null) {

			// create a field with the same name, data type, cdata type, scale
			// length
			String mangledField = ConverterUtils.getMangledName(mappingSpecSource.getName(), srcField.getName());
			TWidgetField widgetField =  TWidgetFieldBuilder.createWidgetField(widget, mangledField,srcField.getDataType(),
																			  srcField.getCdataType(),
																			  srcField.getScale(),
																			  srcField.getLength());
			assert widgetField != null;
			
			// create dependencies for this field
			LinkDSQFieldToSourceField(widgetField, srcField,sourceInstance,mappletWidget);
			// get the next field
			srcField = (TSourceField)srcField.getNextField();
		}

	}
	
	/**
	 * create two way links.  Two dependecy i.e one each for source instance and this instance
	 */
	private void LinkDSQFieldToSourceField(TWidgetField dsqWidgetField,TSourceField srcField,TWidgetInstance srcInstance,TMappletWidget mappletWidget){

		// Two dependencies with identical ends that differ only in parent. They are paired through
		// setOtherSide. The first goes into the source instance's dependency list, the second into
		// this instance's.
		TWidgetDependency dependency1 = PowercenterIFactory.I_INSTANCE
				.createTWidgetDependency();
		dependency1.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		dependency1.setFromField(srcField);
		dependency1.setFromInstance(srcInstance);
		dependency1.setToField(dsqWidgetField);
		dependency1.setToInstance(this.dsqWidgetInstance);
		dependency1.setParent(srcInstance); // parent object of this
											// dependency

		TWidgetDependency dependency2 = PowercenterIFactory.I_INSTANCE
				.createTWidgetDependency();
		dependency2.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		dependency2.setFromField(srcField);
		dependency2.setFromInstance(srcInstance);
		dependency2.setToField(dsqWidgetField);
		dependency2.setToInstance(this.dsqWidgetInstance);
		dependency2.setParent(this.dsqWidgetInstance); // parent
														// object of
														// this
														// dependency
		// set the other side
		dependency1.setOtherSide(dependency2);
		dependency2.setOtherSide(dependency1);

		// set the port types.
		// the source field type or'ed with the FIELD_OUTPUT
		srcField.setPortType(srcField.getPortType()	| TObjectConverterConstants.PM_FIELD_OUTPUT);
		// the dsq field type or'ed with the FIELD_INPUT
		dsqWidgetField.setPortType(dsqWidgetField.getPortType()
				| TObjectConverterConstants.PM_FIELD_INPUT);

		// This runs once per field, so the check keeps the source instance from being listed more
		// than once.
		if (!this.dsqWidgetInstance.getSources().contains(srcInstance)) {
			// add this to the sources.
			this.dsqWidgetInstance.getSources().add(srcInstance);
		}
		// get the dependency list of this widget instance
		this.dsqWidgetInstance.getDependencyList().add(dependency2);

		// get the list of dependencies for this Instance
		// and add to that list.
		srcInstance.getDependencyList().add(dependency1);
	}
}
