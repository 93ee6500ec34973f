/*
 * Builds a joiner transformation that merges the output ports of two existing widget instances in
 * a mapping, and maintains its join condition. createWidgetInstance creates the joiner widget and
 * its instance. It copies each output port of the left instance as a master-flagged field and each
 * output port of the right instance as a plain field, and links every copy back to its source. It
 * then registers both the widget and the instance in the mapping's lists. The joiner instance is
 * kept in a field that addJoinCondition edits, so that call needs either the one-argument
 * constructor or an earlier createWidgetInstance.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.powercenter.PMObjectType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TJoinerDefines;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepObjectAttr;
import com.valmeto.powercenter.TRepObjectType;
import com.valmeto.powercenter.TRepTable;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TWidgetField;
import com.valmeto.powercenter.TWidgetInstance;

public final
class TJoinerBuilder
{
	/**
	 * Default constructor
	 */
	public
	TJoinerBuilder()
	{
	}

	/**
	 * Wraps an existing joiner instance so that addJoinCondition can extend its condition without
	 * createWidgetInstance being called.
	 */
	public
	TJoinerBuilder(TWidgetInstance joinerWidgetInst)
	{
		joinerWidgetInstance = joinerWidgetInst;
	}
	
	/**
	 * The joiner this builder edits: null until the constructor sets it or createJoinerWidget
	 * replaces it, and read by every other method.
	 */
	private TWidgetInstance joinerWidgetInstance = null;
	
	private TWidgetInstance getWidgetInstance()
	{
		return(joinerWidgetInstance);
	}
	
	public 
	TWidgetInstance createWidgetInstance(String widgetName, TMappletWidget mappletWidget, TWidgetInstance leftWidgetInstance, TWidgetInstance rightWidgetInstance, TMappletBuilder mapplet) throws InvalidMappingSpecException,  MappingSpecConverterException
	{
		// The mapping receives the new widget and instance, and the left and right instances
		// supply the ports; these checks run only when assertions are enabled.
		assert(mappletWidget.getMapping() != null);
		assert(leftWidgetInstance != null && rightWidgetInstance != null);
		
		createJoinerWidget(widgetName, mappletWidget, leftWidgetInstance, rightWidgetInstance, mapplet);
		// Returns the instance that createJoinerWidget has just stored in the field.
		return getWidgetInstance();
	}
	
	/**
	 * Appends "master = detail" to the join condition, creating the attribute if needed.
	 */
	public
	void addJoinCondition(String masterFieldName, String detailFieldName) throws MappingSpecConverterException
	{
		//locate the join condition attribute
		TRepTable joinerWidget = joinerWidgetInstance.getWidget();
		TRepObjectAttr joinConditionAttr;
		
		// Walks the sibling chain from the root and stops at the first attribute whose id is the
		// join condition, or at null if there is none.
		for (joinConditionAttr = joinerWidget.getAttrRoot(); 
				joinConditionAttr != null && joinConditionAttr.getAttrId() !=  TJoinerDefines.JOIN_CONDITION.getOrdinalValue() ;  
				joinConditionAttr = joinConditionAttr.getSibling())
		{
			//do nothing
		}
		
		// Each call adds one equality term: calling with (A, B) and then (C, D) gives A = B and
		// then A = B AND C = D.
		if (joinConditionAttr != null)
		{
			//join condition attribute exists
			String joinCondition = joinConditionAttr.getAttrValue() + " AND " + masterFieldName + " = " + detailFieldName;
			joinConditionAttr.setAttrValue(joinCondition);
		}
		else
		{
			String joinCondition = masterFieldName + " = " + detailFieldName;
			//create a join condition attribute
			TRepObjectAttr joinAttribute = createJoinerWidgetAttribute(TJoinerDefines.JOIN_CONDITION.getOrdinalValue(), joinCondition);
			// With no attributes yet, the new attribute becomes the root of both the widget and
			// the instance; otherwise it is appended to the end of the widget's chain.
			TRepObjectAttr widgetAttr = joinerWidget.getAttrRoot();
			if (widgetAttr == null){
				joinerWidget.setAttrRoot(joinAttribute);
				this.joinerWidgetInstance.setAttrRoot(joinAttribute);
			} else {
				//get the last sibling
				while (widgetAttr.getSibling() != null){
					widgetAttr = widgetAttr.getSibling();
				}
				widgetAttr.setSibling(joinAttribute);
			}
		}
	}
	
	private void
	createJoinerWidget(String joinerWidgetName, TMappletWidget mappletWidget, TWidgetInstance leftWidgetInstance, TWidgetInstance rightWidgetInstance, TMappletBuilder mapplet) throws MappingSpecConverterException
	{
		//create a join widget
		TRepWidget joinerWidget = PowercenterIFactory.I_INSTANCE.createTRepWidget();
		joinerWidget.setName( joinerWidgetName); 
		joinerWidget.setBusinessName(joinerWidgetName);
		joinerWidget.setTableName(joinerWidgetName);
		TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
		objType.setObjectType(PMObjectType.PM_JOINER_WIDGET);
		objType.setObjectTypeName("Joiner");
		joinerWidget.setWidgetType(objType); 
		joinerWidget.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW); 
		joinerWidget.setIsVisible(TObjectConverterConstants.IS_VISIBLE);
		
		//create a transform
		this.joinerWidgetInstance = PowercenterIFactory.I_INSTANCE.createTJoinerInstance();
		// This newly created instance replaces any instance passed to the constructor; field
		// creation below reads the field, so it must be set first.
		this.joinerWidgetInstance.setName( joinerWidget.getName());
		this.joinerWidgetInstance.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		this.joinerWidgetInstance.setWidget( joinerWidget);
		this.joinerWidgetInstance.setMapping( mappletWidget.getMapping());

		//create fields
		createJoinerWidgetFields(leftWidgetInstance, mapplet, true );
		// The left instance is passed as master, so only its copied ports get the extra flag.
		createJoinerWidgetFields(rightWidgetInstance, mapplet, false);
		
		//add the transform to the mapping
		mappletWidget.getMapping().getWidgetList().add(joinerWidget);
		// The widget list and the instance list each gain one entry for this joiner.
		mappletWidget.getMapping().getInstanceList().add(joinerWidgetInstance);
	}
	
	private void
	createJoinerWidgetFields(TWidgetInstance participatingWidgetInstance, TMappletBuilder mapplet, boolean isMasterTable) throws MappingSpecConverterException
	{
		assert(participatingWidgetInstance.getWidget()  instanceof TRepWidget);
		TRepWidget inputWidget =  (TRepWidget) participatingWidgetInstance.getWidget();
		
		// Ports without the output bit are skipped, so an input-only port adds nothing to the
		// joiner.
		for (TWidgetField inputField : inputWidget.getFieldList())
		{
			//output fields only
			if ((inputField.getPortType() & TObjectConverterConstants.PM_FIELD_OUTPUT) == 0)
			{
				continue;
			}
			
			// The joiner field reuses the source port's name, data types, scale and length.
			TWidgetField joinerField = TWidgetFieldBuilder.createWidgetField((TRepWidget)joinerWidgetInstance.getWidget(), inputField.getName(), inputField.getDataType(), 
					inputField.getCdataType(), inputField.getScale(), inputField.getLength());
			
			// For master ports, the PM_FIELD_JOIN_SIZE bit is ORed onto the port type that
			// createWidgetField assigned, keeping its other bits; every copied field is then
			// linked from its source port to the joiner.
			if (isMasterTable)
			{
				//set the master flag 
				joinerField.setPortType(joinerField.getPortType() | TObjectConverterConstants.PM_FIELD_JOIN_SIZE);
			}
			
			//link the ports
			TWidgetFieldLinker.linkField(participatingWidgetInstance, inputField, this.joinerWidgetInstance, joinerField);
		}
	}

	private TRepObjectAttr
	createJoinerWidgetAttribute(int attrId, String attrValue)
	{
		// Builds a standalone attribute with no sibling and the joiner object type; the caller
		// links it into the widget's chain.
		TRepObjectAttr joinAttribute = PowercenterIFactory.I_INSTANCE.createTRepObjectAttr();
		joinAttribute.setAttrId(attrId);
		joinAttribute.setAttrValue(attrValue);

		TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
		objType.setObjectType(PMObjectType.PM_JOINER_WIDGET);
		objType.setObjectTypeName("Joiner");
		
		joinAttribute.setObjectType(objType); 
		joinAttribute.setSibling(null);
		
		return (joinAttribute);
	}

}
