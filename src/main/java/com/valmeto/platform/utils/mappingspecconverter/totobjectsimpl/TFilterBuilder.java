package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.platform.utils.mappingspecconverterimpl.ConverterUtils;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingDesigner;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.powercenter.PMObjectType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TFilterDefines;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepObjectAttr;
import com.valmeto.powercenter.TRepObjectType;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TWidgetField;
import com.valmeto.powercenter.TWidgetInstance;

/**
 * Builds a Filter widget whose fields mirror the output ports of the upstream widget, and keeps
 * the filter condition as a widget attribute.
 */
public final class TFilterBuilder {

	private TWidgetInstance           filterWidgetInstance       = null;

	public TFilterBuilder()  {
	}

	public TFilterBuilder(TWidgetInstance filterWidgetInst)  {
		this.filterWidgetInstance = filterWidgetInst;
	}

	private TWidgetInstance getWidgetInstance() {
		return filterWidgetInstance;
	}

	/**
	 * Create the Filter widget instance with a field for every output port of the input widget and set the filtering condition
	 * @param mappletWidget
	 * @param widgetName
	 * @param inputWidgetInst
	 * @param filterCondition
	 * @param mapplet
	 * @param designer
	 * @return the filter widget instance
	 * @throws InvalidMappingSpecException
	 * @throws MappingSpecConverterException
	 */
	public TWidgetInstance createWidgetInstance(TMappletWidget mappletWidget, String widgetName, TWidgetInstance inputWidgetInst, String filterCondition, TMappletBuilder mapplet,MappingDesigner<TWidgetInstance>designer) throws InvalidMappingSpecException, MappingSpecConverterException {
		// create filter widget
		TRepWidget           filterWidget     = PowercenterIFactory.I_INSTANCE.createTRepWidget();

		// setting name
		filterWidget.setName(widgetName);
		filterWidget.setBusinessName(widgetName);
		filterWidget.setTableName(widgetName);


		// Generating the object type.
		 TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
		// the object type is set to PM_FILTER_WIDGET
		objType.setObjectType(PMObjectType.PM_FILTER_WIDGET);
		objType.setObjectTypeName("Filter");
		filterWidget.setWidgetType(objType);
        // Setting status field to 1
		filterWidget.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		filterWidget.setIsVisible(TObjectConverterConstants.IS_VISIBLE);

		// Creating a Filter widget instance.
		filterWidgetInstance = PowercenterIFactory.I_INSTANCE.createTWidgetInstance();

		// Setting Filter instance name similar to the Filter widget name.
		filterWidgetInstance.setName(filterWidget.getName());
		// Setting status field to 1
		filterWidgetInstance.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);

		// Setting filter widget to the newly created filter widget instance.
		filterWidgetInstance.setWidget(filterWidget);

		// Setting the mapping for the newly created filter widget instance
		filterWidgetInstance.setMapping(mappletWidget.getMapping());

		// Creating the filter widget fields
		createFilterWidgetFields(inputWidgetInst, mapplet);


		// The condition is rewritten only after the fields exist, because the rewrite is given
		// this filter instance. The designer must not be null here, unlike in the expression
		// builder.
		String filterExpr = ConverterUtils.reWriteExpression(mapplet.getMappingSpec(),designer.getRepoSessions(),designer.getDSO(), this.filterWidgetInstance, mapplet,filterCondition);
		addFilterCondition(filterExpr);
		
		// adding the new filter widget to the mapping's widgetlist
		mappletWidget.getMapping().getWidgetList().add(filterWidget);
		// adding the new filter widget instance to the mapping's instancelist
		mappletWidget.getMapping().getInstanceList().add(filterWidgetInstance);

		// Return the Filter widget instance
		return getWidgetInstance();

	}
	
	/**
	 * Create TWidget fields in filter widget based on input widget/previous widget's output fields.
	 * 
	 * @param inputWidgetInstance
	 * @param mapplet
	 * @throws MappingSpecConverterException
	 */
	private void createFilterWidgetFields(TWidgetInstance inputWidgetInstance,TMappletBuilder mapplet) throws MappingSpecConverterException 
	{

		
		// Every field with the output bit set gets a new filter field with no check for an
		// existing name, so this method must run once per widget.
		assert(inputWidgetInstance.getWidget() instanceof TRepWidget);
		TRepWidget        inputWidget  = (TRepWidget) inputWidgetInstance.getWidget();
		TRepWidget          filterWidget     = (TRepWidget) filterWidgetInstance.getWidget();
		
		for(TWidgetField inputField: inputWidget.getFieldList()) {

            if ((inputField.getPortType() & TObjectConverterConstants.PM_FIELD_OUTPUT) == 0) {
                    continue;
            }
            
			// Create filter widget field
			TWidgetField filterWidgetField = TWidgetFieldBuilder.createWidgetField( filterWidget,
					inputField.getName(), inputField.getDataType(),
					inputField.getCdataType(), inputField.getScale(),
					inputField.getLength());
        	TWidgetFieldLinker.linkField(inputWidgetInstance, inputField, filterWidgetInstance, filterWidgetField);
		}

	}
	/**
	 * Add new filter condition to existing filter condition in filter widget attributes.
	 * 
	 * @param filterCondition
	 */
	public void addFilterCondition(String filterCondition) {
		TRepWidget        filterWidget     = (TRepWidget) filterWidgetInstance.getWidget();
		TRepObjectAttr     filterConditionAttr; 
		
		for (filterConditionAttr = filterWidget.getAttrRoot(); filterConditionAttr != null; 
				filterConditionAttr = filterConditionAttr.getSibling()) {
			if (filterConditionAttr.getAttrId() == TFilterDefines.FILTER_CONDITION.getOrdinalValue()) { 
				break;
			}
		}
		// Create attribute if not exist
		if (filterConditionAttr == null) {
			TRepObjectAttr filterAttribute = createFilterWidgetAttribute(TFilterDefines.FILTER_CONDITION.getOrdinalValue(), filterCondition);

	    	// Get the root attribute of the filter widget
	    	TRepObjectAttr widgetAttr = filterWidget.getAttrRoot();

	    	// set this attribute as the root, if not assigned
	    	if (widgetAttr == null) {
	    		// The first attribute becomes the root of both the widget and the instance, so
	    		// they share one chain; later appends go through the widget root and are therefore
	    		// also reachable from the instance.
	    		filterWidget.setAttrRoot(filterAttribute);
	    		filterWidgetInstance.setAttrRoot(filterAttribute);
	    		filterAttribute.setSibling(null);
	    	}
	    	else {
	    		// link the attribute
	    		while (widgetAttr.getSibling() != null) {
	    			widgetAttr = widgetAttr.getSibling();	
	    		}
	    		widgetAttr.setSibling(filterAttribute);
	    		filterAttribute.setSibling(null);
	    	}		
		}
		else{ // Appending the additional filter condition to existing one
			 String newFilterCondition = "(" + filterConditionAttr.getAttrValue() + ") AND (" + filterCondition + ")";
			 filterConditionAttr.setAttrValue(newFilterCondition);
		}

	}
	private TRepObjectAttr  createFilterWidgetAttribute(int attrId, String attrValue) {

		// Creating a new filterwidget attribute
		TRepObjectAttr  filterAttribute = PowercenterIFactory.I_INSTANCE.createTRepObjectAttr();
	    filterAttribute.setAttrId(attrId);
	    filterAttribute.setAttrValue(attrValue);

	    TRepObjectType objType = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
	    objType.setObjectType(PMObjectType.PM_FILTER_WIDGET);
	    objType.setObjectTypeName("Filter");
	    filterAttribute.setObjectType(objType);

	    return filterAttribute;
	}


}
