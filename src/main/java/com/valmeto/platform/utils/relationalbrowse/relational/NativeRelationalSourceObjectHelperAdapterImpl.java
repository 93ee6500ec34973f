/*
 * Turns relational records into native metadata objects and builds read and write data source
 * operations for them. Import copies the record through a lazily created RelationalDSOAdapter,
 * using the EDR connection named by the record. It then sanitizes the name, sets the connection
 * type and annotates the record with connection and naming details. Preview and write generation
 * look up the type system from the record's connection type, so the record's connection type must
 * already be set. Both then let the adapter fill a new operation, point every operation's runtime
 * config at the given connection info, and adjust field precisions.
 */
package com.valmeto.platform.utils.relationalbrowse.relational;

import com.valmeto.adapters.sdoadapter.relational.RelationalDSOAdapter;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.isp.edrservice.EdrServiceException;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.core.evaluator.StandardNameUtils;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.relational.connectivity.RelationalConnectivityType;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.metadata.relational.datasourceoperation.LoadTypeEnum;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.WriteRelationalDataSourceOperation;
import com.valmeto.metadata.relational.dsoconfig.RelationalDSORuntimeConfig;
import com.valmeto.metadata.seed.relational.RelationalConnectivity;
import com.valmeto.platform.utils.relationalbrowse.plugin.INativeSourceObjectHelperAdapter;
import com.valmeto.platform.utils.sourcespecconverter.relational.TableConversionDelegate;

public class NativeRelationalSourceObjectHelperAdapterImpl implements INativeSourceObjectHelperAdapter {

	/**
	 * Stays null until getRelationalDSOAdapter creates it, unless the setter supplies one first;
	 * both accessors synchronize on this instance.
	 */
	private RelationalDSOAdapter dsoHelper;

	@Override
	public String getEdrResourceName(RelationalRecord object) {
		return object.getConnectionName();
	}

	@Override
	public RelationalRecord importRelationalRecord(RelationalRecord relationalRecord, EdrService edrService, IMFRuntime imfRuntime) {
		// The connectivity type is found from the qualified class name of the record's connection
		// object. Its type system drives the copy, and its connection type is written onto the
		// record below.
		RelationalConnectivityType connectivityType = RelationalConnectivity.getConnectivityTypeUtils().lookupConnectivityTypeByConnectionType(
				imfRuntime.getIClass(relationalRecord.getConnection()).getQualifiedName());
		TypeSystem typeSystem = connectivityType.getTypeSystem();

		try {
			// Copy the record into a native metadata object using the record's EDR connection.
			relationalRecord = getRelationalDSOAdapter().copyRecordToNMO(relationalRecord, typeSystem, edrService.getConnection(getEdrResourceName(relationalRecord)));
		} catch (EdrServiceException ex) {
			// A missing EDR resource for the record's connection name surfaces as an unchecked
			// exception naming the record.
			throw new RuntimeException("No EDR resource found for native metadata object named " + relationalRecord.getName(), ex);
		}

		relationalRecord.setName(sanitizeName(relationalRecord.getName()));
		// Must come before the annotations, because the connectionType annotation reads this value
		// back.
		relationalRecord.setConnectionType(connectivityType.getConnectionType());

		IObjectInfo iObjectInfo = IMFRuntime.getInstance().getIObjectInfo(relationalRecord.getConnection());
		// The connection is stored as a serialized identity string, so the annotation refers to
		// the connection object rather than to its name.
		String connectionId = IMFRuntime.getInstance().identityToString(iObjectInfo.getIdentity());

		IObjectInfo objectInfo = imfRuntime.getIObjectInfo(relationalRecord);
		objectInfo.setAnnotation("com.valmeto.tools.model", "connection/$identity", connectionId);
		objectInfo.setAnnotation("com.valmeto.tools.model", "connectionType", relationalRecord.getConnectionType());
		objectInfo.setAnnotation("com.valmeto.tools.model", "physicalName", relationalRecord.getPhysicalName());
		objectInfo.setAnnotation("com.valmeto.tools.model", "ownerName", relationalRecord.getOwnerName());
		return relationalRecord;
	}

	/**
	 * StandardNameUtils writes its result into the buffer; the buffer's contents are used only
	 * when the call returns true, otherwise the name is kept as given.
	 */
	private String sanitizeName(String name) {
		final StringBuilder BUFFER = new StringBuilder();
		if (StandardNameUtils.sanitizeName(RelationalRecord.Properties.NAME, name, BUFFER)) {
			return BUFFER.toString();
		}
		return name;
	}

	private synchronized RelationalDSOAdapter getRelationalDSOAdapter() {
		if (dsoHelper == null)
			dsoHelper = new RelationalDSOAdapter();

		return dsoHelper;
	}

	public synchronized void setRelationalDSOAdapter(RelationalDSOAdapter dsoHelper) {
		this.dsoHelper = dsoHelper;
	}

	@Override
	public DataSourceOperation generatePreviewDSO(RelationalRecord object, ConnectInfo edrResource, IMFRuntime imfRuntime) {
		TypeSystem typeSystem = null;
		// Uses the record's stored connection type rather than its connection object, so it relies
		// on that type being set, as import does.
		typeSystem = RelationalConnectivity.getConnectivityTypeUtils().lookupConnectivityTypeByConnectionType(object.getConnectionType()).getTypeSystem();

		ReadRelationalDataSourceOperation readRelDso = DatasourceoperationIFactory.I_INSTANCE.createReadRelationalDataSourceOperation();

		// The adapter fills the empty operation from the record, and runtime configs are then
		// created under the record's connection name.
		getRelationalDSOAdapter().createReadRelationalDataSourceOperation(readRelDso, object, typeSystem);
		getRelationalDSOAdapter().createRuntimeConfig(object.getConnectionName(), readRelDso);

		// Each operation's default config is cast to RelationalDSORuntimeConfig and given the
		// supplied connection info.
		for (int i = 0; i < readRelDso.getOperations().size(); i++) {
			((RelationalDSORuntimeConfig) readRelDso.getOperations().get(i).getDefaultConfig()).setConnectInfo(edrResource);
		}

		// Adjust field precisions to the type system.
		TableConversionDelegate.adjustFieldPrecisions(readRelDso, typeSystem);

		readRelDso.setName("Read");
		return readRelDso;
	}

	@Override
	public DataSourceOperation generateWriteDSO(RelationalRecord object, ConnectInfo edrResource, IMFRuntime imfRuntime) {
		TypeSystem typeSystem = null;
		typeSystem = RelationalConnectivity.getConnectivityTypeUtils().lookupConnectivityTypeByConnectionType(object.getConnectionType()).getTypeSystem();

		WriteRelationalDataSourceOperation writeRelDso = DatasourceoperationIFactory.I_INSTANCE.createWriteRelationalDataSourceOperation();
		getRelationalDSOAdapter().createWriteRelationalDataSourceOperation(writeRelDso, object, typeSystem);
		// The write operation always gets the Normal load type before its runtime configs are
		// created.
		writeRelDso.setLoadType(LoadTypeEnum.Normal);
		getRelationalDSOAdapter().createRuntimeConfig(object.getConnectionName(), writeRelDso);
		// Same connection wiring as the preview operation: every operation's config receives the
		// supplied connection info.
		for (int i = 0; i < writeRelDso.getOperations().size(); i++) {
			((RelationalDSORuntimeConfig) writeRelDso.getOperations().get(i).getDefaultConfig()).setConnectInfo(edrResource);
		}

		// Adjust field precisions to the type system.
		TableConversionDelegate.adjustFieldPrecisions(writeRelDso, typeSystem);

		// Read and write operations get the fixed names "Read" and "Write".
		writeRelDso.setName("Write");
		return writeRelDso;
	}

}
