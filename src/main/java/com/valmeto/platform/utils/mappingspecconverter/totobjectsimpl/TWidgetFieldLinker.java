/*
 * Links an output port of one widget instance to a port of another with a pair of
 * TWidgetDependency records. Each instance owns one record, and the two point at each other
 * through setOtherSide. A field without the output bit is skipped: port type 1 gives 1 & 2 = 0 and
 * no link, while type 3 from TWidgetFieldBuilder gives 2 and is linked.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TTableField;
import com.valmeto.powercenter.TWidgetDependency;
import com.valmeto.powercenter.TWidgetInstance;

public final class TWidgetFieldLinker {
	public static void linkField(TWidgetInstance fromInstance, TTableField fromField, TWidgetInstance toInstance,
			TTableField toField) throws MappingSpecConverterException {
		// Link only if fromField is an OUTPUT for widget
		if ((fromField.getPortType() & TObjectConverterConstants.PM_FIELD_OUTPUT) == 0)
			return;
		TWidgetDependency dependency1 = PowercenterIFactory.I_INSTANCE.createTWidgetDependency();
		dependency1.setFromField(fromField);
		dependency1.setFromInstance(fromInstance);
		dependency1.setToField(toField);
		dependency1.setToInstance(toInstance);
		dependency1.setParent(fromInstance);
		dependency1.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);

		TWidgetDependency dependency2 = PowercenterIFactory.I_INSTANCE.createTWidgetDependency();
		dependency2.setFromField(fromField);
		dependency2.setFromInstance(fromInstance);
		dependency2.setToField(toField);
		dependency2.setToInstance(toInstance);
		dependency2.setParent(toInstance);
		dependency2.setStatus(TObjectConverterConstants.REPOSIT_OBJECT_STATUS_NEW);

		// The two records differ only in parent, so each instance's dependency list holds its own
		// side of the same link.
		dependency1.setOtherSide(dependency2);
		dependency2.setOtherSide(dependency1);
		fromInstance.getDependencyList().add(dependency1);
		toInstance.getDependencyList().add(dependency2);
	}

}
