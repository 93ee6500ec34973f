package com.valmeto.platform.utils.namerefresolver;

import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.isp.edrservice.EdrMsg;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.isp.edrservice.EdrServiceException;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;

public class EdrServiceUtil {

    /**
     * Get connection for a connection id.  If the connection id is undefined
     * or not found, a null will be returned unless an exception gets thrown
     * by {@link EdrService#getConnectionByID(String, boolean)}
     *
     * @see #getConnectionInfoById(com.valmeto.isp.edrservice.EdrService, String, boolean)
     *
     * @param edrServiceClient the {@link com.valmeto.isp.edrservice.EdrService} client
     * @param connectionId     the connection id
     *
     * @return a ConnectInfo object, or null
     *
     * @throws com.valmeto.isp.edrservice.EdrServiceException
     */
    public static final ConnectInfo getConnectionInfoById(EdrService edrServiceClient, String connectionId) throws EdrServiceException {
        return getConnectionInfoById(edrServiceClient, connectionId, false);
    }


    /**
     * Get connection info for a connection id.  If isThrowIfMissing is false
     * and the connection isn't found, a null will be returned instead of an
     * exception being thrown by {@link com.valmeto.isp.edrservice.EdrService#getConnectionByID(String, boolean)}
     *
     * @param edrServiceClient  the {@link com.valmeto.isp.edrservice.EdrService} client object
     * @param connectionId      the connection id
     * @param isThrowIfMissing  whether to throw an exception if connection not found
     *
     * @return a ConnectInfo object, or null, if the connection id can't be resolved
     *
     * @throws com.valmeto.isp.edrservice.EdrServiceException
     */
    public static final ConnectInfo getConnectionInfoById(EdrService edrServiceClient, String connectionId, boolean isThrowIfMissing) throws EdrServiceException {

        try {
            // The service is asked to throw on a missing connection only when isThrowIfMissing is
            // true; the catch below handles any not-found error that still comes through.
            return edrServiceClient.getConnectionByID(connectionId, isThrowIfMissing);
        } catch (EdrServiceException e) {
            // Only the not-found error is turned into null, and only when isThrowIfMissing is
            // false; every other EdrServiceException is rethrown.
            if (isThrowIfMissing || EdrMsg.CONNECTION_object_IS_NOT_FOUND != e.getInfaMessageEnum()) {
                throw e;
            } else {
                return null;
            }
        }
    }

	
	/**
	 * Get CONN_INFO proxy resolved to be actual ConnectInfo
	 * 
	 * @param edrServiceClient the EdrService client
	 * @param connect the connect info, possibly a proxy
	 * @return the resolved ConnectInfo, or the given one if it is not a proxy
	 * @throws EdrServiceException
	 */
	public static ConnectInfo resolveConnectInfo(EdrService edrServiceClient, ConnectInfo connect) throws EdrServiceException {
		// Resolve CONN_INFO proxy
		if (connect != null && IMFRuntime.getInstance().getIObjectInfo(connect).isProxy()) {
			String id = IMFRuntime.getInstance().identityToString(IMFRuntime.getInstance().getIObjectInfo(connect).getIdentity());
			return EdrServiceUtil.getConnectionInfoById(edrServiceClient, id);
		}
		
		// A null or non-proxy connection is returned as is.
		return connect;
	}
	
	/**
	 * Get Connection name.
	 * 
	 * @param edrServiceClient the EdrService client
	 * @param givenConnection the connect info, possibly a proxy
	 * @return the connection name, or null if it can't be resolved
	 */
	public static String getConnectionName(EdrService edrServiceClient, ConnectInfo givenConnection) {
		// Service errors are swallowed here, so callers cannot tell a failed lookup from a missing
		// connection; both give null.
		try {
			ConnectInfo resolvedConnectInfo = EdrServiceUtil.resolveConnectInfo(edrServiceClient, givenConnection);
			if (resolvedConnectInfo == null)
				return null;
			return resolvedConnectInfo.getName();
		} catch (EdrServiceException e) {
			// Ignore
		}
		
		return null;
	}
	
}
