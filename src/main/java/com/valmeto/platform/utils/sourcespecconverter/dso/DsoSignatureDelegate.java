/*
 * Reports the output fields of a DataSourceOperation source spec to a signature builder.
 * buildSignature uses the first output group of the operation's read capability as the field list.
 * It builds a map from each feature name to a physical column or source field name, and chooses
 * how to build it from the operation's concrete type; any type not handled maps each name to
 * itself. Each feature is then added with its mapped name, type, precision and scale. The inner
 * resolver lets the semantic utilities find factory classes through the extension manager.
 */
package com.valmeto.platform.utils.sourcespecconverter.dso;

import com.valmeto.adapter.sdkadapter.aso.D_ASO;
import com.valmeto.adapter.sdkadapter.aso.D_ASOOperation;
import com.valmeto.adapter.sdkadapter.aso.D_ComplexASO;
import com.valmeto.adapter.sdkadapter.aso.semantic.auto.SAD_Factory;
import com.valmeto.adapter.sdkadapter.aso.semantic.manual.SD_ASOOperation;
import com.valmeto.adapter.sdkadapter.aso.semantic.manual.SD_ComplexASO;
import com.valmeto.adapter.sdkadapter.capabilityattribute.semantic.auto.SAD_ComplexType;
import com.valmeto.adapter.sdkadapter.logical.semantic.manual.SL_Factory;
import com.valmeto.adapter.sdkadapter.logical.semantic.manual.Utils;
import com.valmeto.adapter.sdkadapter.projection.semantic.auto.SAD_FieldBase;
import com.valmeto.adapter.sdkadapter.projection.semantic.auto.SAD_Operation;
import com.valmeto.adapter.sdkadapter.projection.semantic.auto.SAD_Projection;
import com.valmeto.adapter.sdkadapter.projection.semantic.manual.SD_FieldBase;
import com.valmeto.adapter.sdkadapter.projection.semantic.manual.SD_Projection;
import com.valmeto.adapter.sdkadapter.projection.sinkoperation.semantic.manual.SD_PlatformSink;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSORuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.flatbyte.datasourceoperation.ColumnFeature;
import com.valmeto.metadata.flatbyte.parse.datasourceoperation.FlatByteParseDataSourceOperation;
import com.valmeto.metadata.pwx.asooperation.PWXASOOperationField;
import com.valmeto.metadata.pwx.asooperation.ReadWritePWXASOOperation;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.metadata.saptable.asooperation.ReadSAPASOOperation;
import com.valmeto.metadata.saptable.asooperation.SAPASOOperationField;
import com.valmeto.platform.adaptersdk.extpointmgr.ExtensionManager;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureBuilder;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;
import com.valmeto.tools.adapters.model.sdk.canonical.utils.CanonicalModelUtils;
import com.valmeto.tools.adapters.model.sdk.canonical.utils.ComplexASOUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DsoSignatureDelegate implements ISourceSpecSignatureDelegate {

	@Override
	public void buildSignature(SourceSpec sourceSpec, ISourceSpecSignatureBuilder sigBuilder) {
		DSOSourceSpec dsoSpec = (DSOSourceSpec) sourceSpec;
		DataSourceOperation dso = dsoSpec.getSourceDso();
		ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(dso);
		// Requires a read capability with at least one output group, since a null capability or an
		// empty group list throws here.
		ComplexType capabilityType = readCapability.getOutGroups().get(0).getGroupType();
		
		// Keyed by feature name; a feature with no entry gets null as its column name in the final
		// loop.
		Map<String, String> fieldToColumn = new HashMap<String, String>();
		
		if(dso instanceof ReadRelationalDataSourceOperation) {
			List<RelationalField> fields = ((ReadRelationalDataSourceOperation)dso).getRelationalFields();
			for(RelationalField field : fields) {
				// A field with no bound column falls back to its feature name, so a feature "id"
				// with no column maps to "id".
				if(field.getColumn() != null)
					fieldToColumn.put(field.getFeature().getName(), field.getColumn().getName());
				else
					fieldToColumn.put(field.getFeature().getName(), field.getFeature().getName());
			}
		}
		//If it's a SAP table DSO
		else if(dso instanceof ReadSAPASOOperation){
			List<SAPASOOperationField> fields = ((ReadSAPASOOperation)dso).getSapASOOperationFields();
			for(SAPASOOperationField field : fields){
				// Entries map the feature name to the operation field's own name.
				fieldToColumn.put( field.getFeature().getName(), field.getName() );
			}
		}
		//If it's a PWX DSO
		else if(dso instanceof ReadWritePWXASOOperation){
			List<PWXASOOperationField> fields = ((ReadWritePWXASOOperation)dso).getPwxASOOperationfields();
			for(PWXASOOperationField field : fields){
				// Keyed by the read feature's name, with the name of the field's _pwxColumn as the
				// value.
				fieldToColumn.put( field.getReadFeature().getName(), field.get_pwxColumn().getName() );
			}
		}
		//If it's a flat file DSO
		else if(dso instanceof FlatByteParseDataSourceOperation){
			List<ColumnFeature> columnToInterfaceMaps = ((FlatByteParseDataSourceOperation)dso).getColumnToInterfaceMap();
			for(ColumnFeature columnToInterfaceMap : columnToInterfaceMaps ){
				// Each map entry links its feature name to its column name.
				fieldToColumn.put(columnToInterfaceMap.getFeature().getName(), columnToInterfaceMap.getColumn().getName());
			}
		} else if (dso instanceof D_ASOOperation) {
			D_ASOOperation asoOp = (D_ASOOperation)dso;
			D_ComplexASO baseDso = (D_ComplexASO) asoOp.getBaseASO();
			ExtensionManager extMgr = ExtensionManager.getInstance();
			
			// Resolve semantic factories through the platform extension manager
			Utils.setFactoryResolver(new PlatformUtilsFactoryResolver());
			
			// This factory is used only when the base ASO has no semantic object yet.
			SAD_Factory dsoFactory = extMgr.getSemanticDFactoryInstance(baseDso.getExtensionId(), baseDso.getNmoType());
			SD_ComplexASO semAso = SD_ComplexASO.getSemanticObject(baseDso);
			if (semAso == null) {
				// Build the semantic layer if it doesn't exist yet
				semAso = SD_ComplexASO.buildCompleteSemanticLayer(baseDso, dsoFactory, true);
			}
			SD_ASOOperation semAsoOp = SD_ASOOperation.getSemanticObject(asoOp);
			// Only the first capability type and its first projection binding are used; the first
			// SD_PlatformSink in that projection supplies the operation whose fields are read.
			SAD_ComplexType semComplexType = (SAD_ComplexType) semAsoOp.getOwnedCapabilityType(0);
			SAD_Projection semProjection = semComplexType.getProjectionBinding(0);
			SD_PlatformSink pSink = ((SD_Projection)semProjection).getFirstOfType(SD_PlatformSink.class);
			SAD_Operation operation = (SAD_Operation) pSink.getInputOperation();
			List<SAD_FieldBase> fieldList = operation.getFields();
			for(SAD_FieldBase field : fieldList) {
				SD_FieldBase sdField = ((SD_FieldBase) field);
				// Null fields, and fields with no source field, get no entry. The key is the
				// semantic field's own name, which must equal a capability feature name for the
				// final loop to pick it up.
				if (sdField != null && sdField.getSourceField() != null) {
					fieldToColumn.put(sdField.getName(), sdField.getSourceField().getName());
				}
			}
		} else {
			//Get all the features as the list of fieldToColumn
			List<StructuralFeature> features = capabilityType.getFeatures();
			// Fallback for all other operation types: every feature maps to its own name.
			for(StructuralFeature feature : features)
				fieldToColumn.put(feature.getName(), feature.getName());
		}

		// The loop walks the capability features rather than the map, so map entries with no
		// matching feature are ignored; each feature type is cast straight to DataType.
		for (StructuralFeature nextFeature : capabilityType.getFeatures()) {
			sigBuilder.addSourceField(nextFeature.getName(), fieldToColumn.get(nextFeature.getName()),
					(DataType) nextFeature.getType(), nextFeature.getPrecision(), nextFeature.getScale());
		}
	}

	@Override
	public String getBindingName(RuleFieldBinding fieldBinding) {
		DSORuleFieldBinding dsoBinding = (DSORuleFieldBinding) fieldBinding;
		// The binding name is the bound output feature's name.
		return dsoBinding.getSourceOutputFeature().getName();
	}

	/**
	 * Returns the class of the semantic factory registered for the extension id and type of the
	 * object's ASO, or null if there is none.
	 */
	public class PlatformUtilsFactoryResolver implements Utils.FactoryResolver {
		public Class<? extends SL_Factory> getFactoryFor(Object imfObject) {
			Class<? extends SL_Factory> factoryClass = null;
			Object factoryExt = null;

			// Complex ASOs and ASO operations use the semantic D factory lookup, and logical
			// graphs use the metadata semantic factory extension; null or any other object yields
			// null.
			if (imfObject != null) {
				if (ComplexASOUtils.isComplexASO(imfObject) || ComplexASOUtils.isASOOperation(imfObject)) {
					D_ASO aso = ComplexASOUtils.getASO(imfObject);
					if (aso != null) {
						try {
							// An exception from the lookup is caught and dropped, leaving
							// factoryExt null so the method returns null.
							factoryExt = ExtensionManager.getInstance().getSemanticDFactoryInstance(aso.getExtensionId(), aso.getNmoType());
						} catch (Exception ex) {
						}
					}
				} else if (CanonicalModelUtils.isLogicalGraph(imfObject)) {
					D_ASO aso = ComplexASOUtils.getASO(imfObject);
					if (aso != null) {
						try {
							factoryExt = ExtensionManager.getInstance().getMetaDataSemanticFactoryExtension(aso.getExtensionId(), aso.getNmoType());
						} catch (Exception ex) {
						}
					}
				}
			}
			// Returns the runtime class of the found factory instance, not the instance itself.
			if (factoryExt != null) factoryClass = (Class<? extends SL_Factory>) factoryExt.getClass();
			return factoryClass;
		}
	}

}
