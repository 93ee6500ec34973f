/*
 * Contract for a check on a resolved connection: throwing NameResolutionException rejects it, and
 * returning normally accepts it.
 */
package com.valmeto.platform.utils.namerefresolver.impl;

import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.platform.utils.namerefresolver.NameResolutionException;

public interface EdrConnectionValidator {
	void validate(String connectionName, ConnectInfo connection,
			EdrService edrService) throws NameResolutionException;
}
