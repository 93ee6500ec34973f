package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.powercenter.TTableField;
import com.valmeto.powercenter.TWidgetInstance;

/**
 * Field link instance holds the link of the field in two different widgets
 * 
 */
public final class FieldLink{

	 
	private TTableField fromField;
	private TWidgetInstance fromWidget;
	private TTableField toField;
	private TWidgetInstance toWidget;
	
	/**
	 * Hidden so a link is only made with all four ends given.
	 */
	private FieldLink(){}

	public FieldLink(TTableField frmField,TWidgetInstance frmWidget,TTableField targetField,TWidgetInstance targetWidget){
		this.fromField = frmField;
		this.fromWidget = frmWidget;
		this.toField = targetField;
		this.toWidget = targetWidget;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections and equals(Object) calls
	 * still use identity. All four ends are compared by reference, not by value.
	 */
	public boolean equals(FieldLink link){
		if(link.getFromField() == this.fromField &&  link.getFromWidget() == this.fromWidget && link.getToField() == this.toField && link.getToWidget() == this.toWidget)
				return true;
		else
			return false;
	}

	/**
	 * @return the fromField
	 */
	public TTableField getFromField() {
		return fromField;
	}

	/**
	 * @return the fromWidget
	 */
	public TWidgetInstance getFromWidget() {
		return fromWidget;
	}

	/**
	 * @return the toField
	 */
	public TTableField getToField() {
		return toField;
	}

	/**
	 * @return the toWidget
	 */
	public TWidgetInstance getToWidget() {
		return toWidget;
	}

	
}
