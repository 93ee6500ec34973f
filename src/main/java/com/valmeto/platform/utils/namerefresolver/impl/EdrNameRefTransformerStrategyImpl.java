/*
 * Resolves a connection reference on a metadata object: the source property holds a connection
 * name, and the destination property is set to the ConnectInfo fetched from the EDR service, with
 * every registered validator run on each newly fetched connection. A context object caches
 * retrieved connections by name and by identity string, and doTransform returns it. Passing it
 * back into later calls lets repeated references reuse one fetch and skip revalidation. Resolution
 * tries, in order, an already set non-proxy ConnectInfo, a connection object found on the object
 * or its parent, and then a lookup by the name in the source property.
 */
package com.valmeto.platform.utils.namerefresolver.impl;

import com.valmeto.core.exception.IllegalArgumentException;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.imf.icore.IProperty;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.isp.edrservice.EdrServiceException;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.platform.utils.namerefresolver.EdrServiceUtil;
import com.valmeto.platform.utils.namerefresolver.NameResolutionException;
import com.valmeto.platform.utils.namerefresolver.NamerefresolverMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EdrNameRefTransformerStrategyImpl implements NameRefTransformStrategy {

	private EdrService edrServiceClient = null;
	private List<EdrConnectionValidator> validators =
			new ArrayList<EdrConnectionValidator>();

	/**
	 * Per-run cache shared across doTransform calls through the returned context.
	 */
	private static class EdrTransformationContext {
		Map<String, ConnectInfo> pastRetrievalsByName = new HashMap<String, ConnectInfo>();
		Map<String, ConnectInfo> pastRetrievalsById = new HashMap<String, ConnectInfo>();
		public EdrTransformationContext() {
		}
		public ConnectInfo getPastRetrievalByName(String name) {

			return pastRetrievalsByName.get(name);
		}
		public ConnectInfo getPastRetrievalById(Object connectInfo) {

			return pastRetrievalsById.get(getIdentityString(connectInfo));
		}
		/**
		 * Stores under both keys, so a later connection with the same name or identity replaces
		 * the earlier entry.
		 */
		public void storeRetrieval(ConnectInfo connectInfo) {
			this.pastRetrievalsByName.put(connectInfo.getName(), connectInfo);
			this.pastRetrievalsById.put(getIdentityString(connectInfo), connectInfo);
		}
	}

	@Override
	public Object doTransform(IObjectInfo contextObject, IProperty sourceProperty,
			IProperty destProperty, Object transformationContext) throws NameResolutionException {

		if (contextObject == null) {
			throw IllegalArgumentException.createUnexpectedArgumentValueException("contextObject", "not null", null);
		}
		if (sourceProperty == null) {
			throw IllegalArgumentException.createUnexpectedArgumentValueException("sourceProperty", "not null", null);
		}
		if (destProperty == null) {
			throw IllegalArgumentException.createUnexpectedArgumentValueException("destProperty", "not null", null);
		}

		EdrTransformationContext edrTransformContext = null;
		// A null context starts an empty cache; a context of any other type is rejected.
		if (transformationContext == null) {
			edrTransformContext = new EdrTransformationContext();
		}
		else if (transformationContext instanceof EdrTransformationContext) {
			edrTransformContext = (EdrTransformationContext) transformationContext;
		}
		else {
			throw IllegalArgumentException.createUnexpectedArgumentValueException("transformationContext", "not null", null);
		}

		// A non-proxy value already in the destination is kept as resolved. If its identity is
		// cached, the cached instance replaces it so references share one object. Otherwise it is
		// validated and cached, without a fetch.
		Object existingConnectInfo = contextObject.get(destProperty);
		if (existingConnectInfo != null
				&& !IMFRuntime.getInstance().getIObjectInfo(existingConnectInfo).isProxy()) {

			ConnectInfo prevConn = edrTransformContext.getPastRetrievalById(existingConnectInfo);
			if (prevConn != null) {
				contextObject.set(destProperty, prevConn);
			}
			else {

				// EDR validation needed
				EdrService edrService = this.getEdrServiceClient();
				String edrConnectionName = ((ConnectInfo)existingConnectInfo).getName();

				for (EdrConnectionValidator validator : this.validators) {
					validator.validate(edrConnectionName,
							(ConnectInfo) existingConnectInfo, edrService);
				}
				edrTransformContext.storeRetrieval((ConnectInfo) existingConnectInfo);
			}
			return edrTransformContext;
		}


		EdrService edr = this.getEdrServiceClient();
		// objectName only selects which message is thrown when the name lookup fails.
		String objectName = "TODO!!!";
		ConnectInfo edrConnectionInfo = null;
		IProperty nameProperty = contextObject.getIClass().getProperty("name");
		if (nameProperty != null) {
			objectName = (String) contextObject.get(nameProperty);
		}
		String className = contextObject.getIClass().getQualifiedName();

		String edrConnectionName = (String) contextObject.get(sourceProperty);

		IProperty connectionProperty = contextObject.getIClass().getProperty("connection");

		// Any non-proxy value returned above, so a non-null value here is a proxy. Its identity is
		// used below to fetch the full connection.
		if (existingConnectInfo != null && existingConnectInfo instanceof ConnectInfo) {
			edrConnectionInfo = (ConnectInfo) existingConnectInfo;
		}
		else if (connectionProperty == null) {
			//check parent if the connection reference is in parent (e.g. tableDefinitions class)

			Object parent = contextObject.getParent();
			if (parent != null) {
				IObjectInfo parentObjectInfo = IMFRuntime.getInstance().getIObjectInfo(parent);
				Object relationalDSORuntimeConfig = null;
				IObjectInfo relationalDSORuntimeConfigIObjectInfo = null;

				// ctx == ReadRelationalDataSourceOperation, need to go one level deeper to get the connection info.
				if (parentObjectInfo.getIClass() == ReadRelationalDataSourceOperation.ICLASS) {

					IProperty tableDefinitionsProperty = parentObjectInfo.getIClass().getProperty("tableDefinitions");
					List tableDefinitions = (List) parentObjectInfo.get(tableDefinitionsProperty);
					// Only the first table definition's connection is used; an empty list falls back
					// to the lookup by name.
					if (!tableDefinitions.isEmpty()) {
						IObjectInfo tableObjectInfo = IMFRuntime.getInstance().getIObjectInfo(tableDefinitions.get(0));
						connectionProperty = tableObjectInfo.getIClass().getProperty("connection");
						edrConnectionInfo = (ConnectInfo) tableObjectInfo.get(connectionProperty);
					}

				}
				else if (parentObjectInfo.getIClass() == RelationalDataSource.ICLASS) {

					// For a RelationalDataSource parent the connection sits two levels down,
					// defaultDataConfig then its connectInfo. A null config leaves it unresolved,
					// so the name lookup runs instead.
					connectionProperty = parentObjectInfo.getIClass().getProperty("defaultDataConfig");
					relationalDSORuntimeConfig = parentObjectInfo.get(connectionProperty);
					if (relationalDSORuntimeConfig != null) {
						relationalDSORuntimeConfigIObjectInfo = IMFRuntime.getInstance().getIObjectInfo(relationalDSORuntimeConfig);
						connectionProperty = relationalDSORuntimeConfigIObjectInfo.getIClass().getProperty("connectInfo");
						edrConnectionInfo = (ConnectInfo) relationalDSORuntimeConfigIObjectInfo.get(connectionProperty);
					}

				}
				// TO DO more cases need to be handled here
				else {
					// just the message for now
					System.out.println(this.getClass().getName() + " needs to handle " + parentObjectInfo.getIClass());
				}

			}
		}
		else {
			// The object has its own connection property, so that value is used directly.
			edrConnectionInfo = (ConnectInfo) contextObject.get(connectionProperty);
		}

		if (edrConnectionInfo != null) {

			// Only a cache miss triggers a fetch by identity string, and only a fresh fetch is
			// validated.
			ConnectInfo retrievedConn = edrTransformContext.getPastRetrievalById(edrConnectionInfo);
			boolean isValidationNeeded = false;
			if (retrievedConn == null) {

				try {
					synchronized(edr) {
						retrievedConn =
								EdrServiceUtil.getConnectionInfoById(edr, getIdentityString(edrConnectionInfo), true);
					}
					edrTransformContext.storeRetrieval(retrievedConn);

					// Translation keeps the service exception's message enum and arguments.
					isValidationNeeded = true;
				} catch (EdrServiceException exp) {
					//Common Exception translation.
					throw new NameResolutionException(exp, exp.getInfaMessageEnum(),  exp.getMessageArguments());
				}
			}
			String latestName = retrievedConn.getName();

			// Keeps the stored name in step with the service. If the source holds "sales" and the
			// fetched connection is now named "sales_eu", the source property becomes "sales_eu"
			// and validators see that name.
			if (!latestName.equals(edrConnectionName)) {
				edrConnectionName = latestName;
				contextObject.set(sourceProperty, latestName);
			}
			if (isValidationNeeded) {
				for (EdrConnectionValidator validator : this.validators) {
					validator.validate(edrConnectionName,
							retrievedConn, edr);
				}
			}
			// Replaces the proxy or parent-derived value with the fetched or cached instance.
			contextObject.set(destProperty, retrievedConn);
			return edrTransformContext;
		}



		// Reached only when no connection object was found. A null or empty name leaves the
		// destination untouched.
		if (edrConnectionName != null && !edrConnectionName.equals("")) {

			ConnectInfo retrievedConn = edrTransformContext.getPastRetrievalByName(edrConnectionName);

			if (retrievedConn == null) {
				try {
					synchronized(edr) {
						// Any exception from the fetch is wrapped, with a message chosen by
						// whether objectName is null.
						retrievedConn = edr.getConnection(edrConnectionName);
					}
					edrTransformContext.storeRetrieval(retrievedConn);

				} catch (Exception exp) {

					if (objectName != null) {
						throw new NameResolutionException(exp,
								NamerefresolverMsg.NAMEREFRESOLVER_exception_UNNAMED_GENERAL_EXCEPTION,
								exp.getMessage());
					}
					else {
						throw new NameResolutionException(exp,
								NamerefresolverMsg.NAMEREFRESOLVER_objclass_sourcepropname_destpropname_UNNAMED_GENERAL_EXCEPTION,
								className,
								sourceProperty.getName(),
								destProperty.getName());
					}
				}
				// Validators run only after a fresh fetch, so a name cache hit skips them.
				for (EdrConnectionValidator validator : this.validators) {
					validator.validate(edrConnectionName, retrievedConn, edr);
				}
			}


			contextObject.set(destProperty, retrievedConn);
		}

		return edrTransformContext;
	}

	public void setEdrServiceClient(EdrService edrServiceClient) {
		this.edrServiceClient = edrServiceClient;
	}

	private EdrService getEdrServiceClient() {
		return this.edrServiceClient;
	}

	/**
	 * The identity string is the key for both the identity cache and the service lookup by id.
	 */
	private static String getIdentityString(Object object) {
		IMFRuntime runtime = IMFRuntime.getInstance();
		return runtime.identityToString(runtime.getIObjectInfo(object).getIdentity());
	}

	/**
	 * Null validators are ignored. Validators run in insertion order, and the first to throw stops
	 * resolution.
	 */
	public void addEdrConnectionValidator(EdrConnectionValidator validator) {
		if(validator != null) {
			this.validators.add(validator);
		}
	}

	public static final String STRATEGY_TYPE = "EDR";
}
