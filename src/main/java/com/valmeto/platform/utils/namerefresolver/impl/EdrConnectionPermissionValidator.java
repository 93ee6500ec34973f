/*
 * Checks that a user, chosen by a subclass, holds every permission in a fixed set on a named
 * connection, by asking the EDR service for that user's granted permissions. Connections can be
 * excluded in advance by name or by identity string, and either match returns before any user or
 * service lookup. The constructor fixes the permissions to enforce. A null user from
 * getUserToVerify accepts the connection unchecked.
 */
package com.valmeto.platform.utils.namerefresolver.impl;

import com.valmeto.imf.semanticframework.metadata.utils.ObjectUtils;
import com.valmeto.isp.corecommon.exceptions.ISPException;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.platform.utils.namerefresolver.NameResolutionException;
import com.valmeto.platform.utils.namerefresolver.NamerefresolverMsg;
import com.valmeto.repository.models.permission.Permission;
import com.valmeto.repository.models.permission.PermissionList;
import com.valmeto.repository.models.permission.Recipient;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class EdrConnectionPermissionValidator implements EdrConnectionValidator {

	private EnumSet<Permission> permissions = null;
	private Set<String> connectionsToSkip = new HashSet<String>();
	private Set<String> connectionsToSkipById = new HashSet<String>();
	
	/* (non-Javadoc)
	 * @see com.valmeto.platform.utils.namerefresolver.impl.EdrConnectionValidator#validate(java.lang.String, com.valmeto.metadata.common.connectinfo.ConnectInfo, com.valmeto.isp.edrservice.EdrService)
	 */
	@Override
	public void validate(String connectionName, ConnectInfo connection, EdrService edrService) throws NameResolutionException {
		// The identity from ObjectUtils is matched against ids added through
		// addSkipConnectionById. A hit skips the user lookup and the service call.
		if (this.connectionsToSkipById.contains(ObjectUtils.getIdentity(connection))) {
			return;
		}
		if (this.connectionsToSkip.contains(connectionName)) {
			return;
		}
		
		Recipient activeUser = this.getUserToVerify();
		if (null == activeUser) { return; }
		
		PermissionList givenPermissions = null;
		try {
			// Locks on the service instance, the same lock the EDR strategy takes around its own
			// fetches, so calls sharing one EdrService run one at a time.
			synchronized(edrService) {
				givenPermissions = edrService.fetchPermissionForRecipient(activeUser, connectionName);
			}
		} catch (ISPException e) {
			// A service failure is logged at WARNING with its stack trace, then rethrown naming
			// the connection and the connection object's runtime class.
			Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, e.getMessage(), e);
			throw new NameResolutionException(e,
                  NamerefresolverMsg.NAMEREFRESOLVER_objname_objclass_NAMED_UNKNOWN_EXCEPTION,
                  connectionName, connection.getClass().getName());
		}
		
		// Every enforced permission must be in the granted list. EnumSet iterates in enum
		// declaration order, so if two are enforced and only the first is granted, the exception
		// names the second.
		for (Permission permission : this.permissions) {
			boolean hasPermission = givenPermissions.getPermissions().contains(permission);
			if (!hasPermission) {
				throw new NameResolutionException(NamerefresolverMsg.NAMEREFRESOLVER_permission_connectionname_INSUFFICIENT_PERMISSION_EXCEPTION,
                      permission.name(),
                      connectionName);
			}
		}
	}
	
	/**
	 * The given set is kept as is and read on every validate call.
	 */
	public EdrConnectionPermissionValidator(EnumSet<Permission> permissionsToEnforce) {
		this.permissions = permissionsToEnforce;
	}
	
	/**
	 * Supplies the recipient whose permissions are checked; returning null makes validate accept
	 * the connection.
	 */
	public abstract Recipient getUserToVerify();
	
	/**
	 * Names added here make validate return at once for that connection name.
	 */
	public void addSkipConnection(String connectionName) {
		this.connectionsToSkip.add(connectionName);
	}
	
	public void addSkipConnectionById(String connectionId) {
		this.connectionsToSkipById.add(connectionId);
	}
}
