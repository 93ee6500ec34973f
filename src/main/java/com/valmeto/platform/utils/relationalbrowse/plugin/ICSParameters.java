/*
 * Bundles the three inputs an ICS catalog call needs: service info that names the resource and its
 * connection, a UUID built from the resource, model class and element names, and common options.
 * Callers build it through the static factories. The four-argument factory passes a new
 * CommonOptionsImpl to the five-argument one, which fills every field.
 */
package com.valmeto.platform.utils.relationalbrowse.plugin;

import com.valmeto.ics.services.util.UUIDUtil;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.services.ics.service.CommonOptions;
import com.valmeto.metadata.services.ics.service.ObjectAttributes;
import com.valmeto.metadata.services.ics.service.ServiceInfo;
import com.valmeto.metadata.services.ics.service.UUID;
import com.valmeto.metadata.services.ics.service.impl.CommonOptionsImpl;
import com.valmeto.metadata.services.ics.service.impl.ServiceInfoImpl;

public class ICSParameters {

	/**
	 * Set only by the factories; a directly constructed instance leaves it null.
	 */
	public ServiceInfo svcInfo;
	public UUID uuid = null;
	public CommonOptions options = null;

	public static ICSParameters constructIcsParameters(String resourceName, ConnectInfo browseConnection, String modelClassName, String elementName) {
		return constructIcsParameters(resourceName, browseConnection, modelClassName, elementName, new CommonOptionsImpl());
	}

	public static ICSParameters constructIcsParameters(String resourceName, ConnectInfo browseConnection, String modelClassName, String elementName, CommonOptions options) {
		ICSParameters icsParams = new ICSParameters();
		icsParams.svcInfo = new ServiceInfoImpl();
		icsParams.svcInfo.setResourceName(resourceName);
		icsParams.svcInfo.setConnectInfo(browseConnection);
		// The UUID is derived from all three names, so elements under different resources or model
		// classes get different identifiers.
		icsParams.uuid = UUIDUtil.createUUID(resourceName, modelClassName, elementName);
		icsParams.options = options;
		// Mutates the options object that was passed in, so a caller's own options come back with
		// ALL_ATTRIBUTES set.
		icsParams.options.setIncludeObjectAttributes(ObjectAttributes.ALL_ATTRIBUTES);
		return icsParams;
	}
}
