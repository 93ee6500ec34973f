/*
 * Builds an Expression transformation inside a mapping. createWidgetInstance creates the
 * expression widget and its instance and registers both with the mapping of the given mapplet
 * widget. When an input instance is given, it also adds a pass-through field for each output port
 * of that input and links it. Computed fields are added later with
 * createWidgetFieldsForExpressionDefinition, each as an output port with an eval object that holds
 * its expression. Every method acts on expressionWidgetInstance, so it must be set, by the
 * constructor or by createWidgetInstance, before fields are added.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.mappingspecconverterimpl.ConverterUtils;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingDesigner;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.powercenter.PMExpressionType;
import com.valmeto.powercenter.PMObjectType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TEvalObject;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepObjectType;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TTableField;
import com.valmeto.powercenter.TWidgetField;
import com.valmeto.powercenter.TWidgetInstance;

public final class TExpressionBuilder {
	
	/**
	 * Instance every method works on; it is null after the no-argument constructor until
	 * createWidgetInstance replaces it.
	 */
	private                 TWidgetInstance expressionWidgetInstance = null;
	
	public TExpressionBuilder()  {
	}

	public TExpressionBuilder(TWidgetInstance expressionWidgetInst)  {
			expressionWidgetInstance = expressionWidgetInst;
	}
	
	private TWidgetInstance getWidgetInstance() {
		return expressionWidgetInstance;
	}
	
	
	public TWidgetInstance createWidgetInstance (TMappletWidget mappletWidget, String widgetName, TWidgetInstance inputWidgetInstance, TMappletBuilder mapplet) throws InvalidMappingSpecException, MappingSpecConverterException {
		assert(mappletWidget.getMapping() != null);

		// The widget must exist first, because createInputWidgetFields looks up and adds fields on
		// expressionWidgetInstance.
		createExpressionWidget(mappletWidget, widgetName, mapplet);
		
		// With no input instance the widget starts with no fields; its fields then come only from
		// later expression definitions.
		if (inputWidgetInstance != null ) {
			createInputWidgetFields(inputWidgetInstance, mapplet);
		}

		
		return getWidgetInstance();
	}
	
	/**
	 * Adds one output field named fieldName, computed by expression, and returns its name. If a
	 * field of that name already exists, a duplicate-field error is raised instead of replacing
	 * it.
	 */
	public String createWidgetFieldsForExpressionDefinition(TMappletBuilder mapplet, String fieldName, DataType dataType, int scale, int length, String expression, String expressionComments,MappingDesigner<TWidgetInstance> designer) throws InvalidMappingSpecException, MappingSpecConverterException {
		TTableField         expressionWidgetField  = null;

		expressionWidgetField = TObjectConverterConverterUtils.getFieldByName(expressionWidgetInstance.getWidget(), fieldName);
		if (expressionWidgetField != null) {
			throw new InvalidMappingSpecException(MappingspecconverterMsg.CONVERTER_DUPLICATE_field_EXCEPTION,
					expressionWidgetField.getName());
		}
		
		expressionWidgetField = TWidgetFieldBuilder.createWidgetField((TRepWidget)expressionWidgetInstance.getWidget(), fieldName, TObjectConverterConverterUtils.getPMDataType(dataType), TObjectConverterConverterUtils.getCDataType(dataType), scale, length);

		// Port type of Expression fields  OUTPUT
		expressionWidgetField.setPortType(TObjectConverterConstants.PM_FIELD_OUTPUT);


		// Without a designer the expression is stored as given; with one, ConverterUtils rewrites
		// it against the mapping spec and the designer's repository sessions and data source.
		String qualifiedExpr = expression;
		if(designer != null) {
			qualifiedExpr = ConverterUtils.reWriteExpression(mapplet.getMappingSpec(),designer.getRepoSessions(),designer.getDSO(), expressionWidgetInstance, mapplet, expression);
		}
		// Create eval object
		TEvalObject evalObject = createEvalObject(mapplet, (TWidgetField) expressionWidgetField, expressionWidgetField.getName(), qualifiedExpr, expressionComments);
		// Add new eval object to the widget's eval list
		((TRepWidget)expressionWidgetInstance.getWidget()).getEvalList().add(evalObject);
		
		return expressionWidgetField.getName();

	}
	
	private void createExpressionWidget(TMappletWidget mappletWidget, String widgetName, TMappletBuilder mapplet) {
		TRepWidget         exprWidget        = PowercenterIFactory.I_INSTANCE.createTRepWidget();
  	 	exprWidget.setName(widgetName);

  	 	exprWidget.setBusinessName(widgetName);
  	 	exprWidget.setTableName(widgetName);

  	 	// This object type marks the widget as an Expression transformation.
  	 	TRepObjectType objType  = PowercenterIFactory.I_INSTANCE.createTRepObjectType();
  	 	objType.setObjectType(PMObjectType.PM_EXPR_WIDGET);
  	 	objType.setObjectTypeName("Expression");
  	 	exprWidget.setWidgetType(objType);

        // Setting status field to 1
  	 	exprWidget.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
  	 	exprWidget.setIsVisible(TObjectConverterConstants.IS_VISIBLE);
  	 	
  	 	expressionWidgetInstance = PowercenterIFactory.I_INSTANCE.createTWidgetInstance();
  	 	expressionWidgetInstance.setName(exprWidget.getName());
  	 	
  	 	// Setting status field to 1
  	 	expressionWidgetInstance.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
  	 	expressionWidgetInstance.setWidget(exprWidget);
  	 	// The widget and its instance both join the mapping of mappletWidget, not a separate one.
  	 	expressionWidgetInstance.setMapping(mappletWidget.getMapping());

  	 	// adding the new expression widget to the mappingwidgetlist
  	 	mappletWidget.getMapping().getWidgetList().add(exprWidget);
  	 	// adding the new expression widget instance to the mappinginstancelist 
  	 	mappletWidget.getMapping().getInstanceList().add(expressionWidgetInstance);

	}
	
	/**
	 * For each input field whose port type has the output bit set, makes sure a field of the same
	 * name exists on the expression widget and links the input to it. A new field gets an eval
	 * object whose expression is its own name, so the value passes through unchanged. A field that
	 * already exists is linked again but gets no second eval object.
	 */
	private void createInputWidgetFields(TWidgetInstance inputWidgetInst,TMappletBuilder mapplet) throws MappingSpecConverterException {
		assert(inputWidgetInst.getWidget() instanceof TRepWidget);
		TRepWidget        inputWidget  = (TRepWidget) inputWidgetInst.getWidget();
		
		for(TWidgetField inputField: inputWidget.getFieldList()) {
			
		    TTableField         expressionField = TObjectConverterConverterUtils.getFieldByName(expressionWidgetInstance.getWidget(), inputField.getName());
			
		    // Port type is a bit mask; a port without the output bit, such as an input-only port,
		    // is skipped.
		    if ((inputField.getPortType() & TObjectConverterConstants.PM_FIELD_OUTPUT) == 0) {
		    	continue;
		    }
		    
		    if(expressionField == null) {
				 // Create widgetfield
				 expressionField = TWidgetFieldBuilder.createWidgetField((TRepWidget)expressionWidgetInstance.getWidget(), inputField.getName(), inputField.getDataType(), inputField.getCdataType(), inputField.getScale(), inputField.getLength());
				 assert(expressionField instanceof TWidgetField);

				  // Create eval object
				  TEvalObject evalObject = createEvalObject(mapplet, (TWidgetField) expressionField, expressionField.getName(), expressionField.getName(), null);
				  // Add new eval object to the widget's eval list
				  ((TRepWidget)expressionWidgetInstance.getWidget()).getEvalList().add(evalObject);
		    }

			// Connecting the input field to the expression field
			TWidgetFieldLinker.linkField(inputWidgetInst, inputField, expressionWidgetInstance, expressionField);
		}

	}
	
	/**
	 * Binds the eval object to the current expression widget as both widget and parent. The given
	 * field becomes its out field and the only entry it adds to the output list. Comments are set
	 * only when they are not null.
	 */
	private TEvalObject createEvalObject(final TMappletBuilder mapplet, final TWidgetField expressionWidgetField,final String name,final String expression, final String comments) {
	    TEvalObject evalObject = PowercenterIFactory.I_INSTANCE.createTEvalObject(); 
		evalObject.setName(name);
		
		// status field is set to 1
		evalObject.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);
		evalObject.setExpression(expression);
		// Expression type is set to PM_EXPRESSION_GENERAL
		evalObject.setExpressionType(PMExpressionType.PM_EXPRESSION_GENERAL);
		
		if (comments != null) {
			evalObject.setComments(comments);
		}
		// setting the widget
		evalObject.setWidget((TRepWidget)expressionWidgetInstance.getWidget());
		// setting the outfield
		evalObject.setOutField(expressionWidgetField);
		// add the outfield to the eval object outputfieldlist
		evalObject.getOutputFieldList().add(expressionWidgetField);
		// setting the parent for the eval object
		evalObject.setParent((TRepWidget)expressionWidgetInstance.getWidget());		
		return evalObject;
	}	

}
