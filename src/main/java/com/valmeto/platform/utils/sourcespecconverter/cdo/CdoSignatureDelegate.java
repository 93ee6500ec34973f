/*
 * Reports the output fields of a CanonicalDataObject source spec to a signature builder, and names
 * rule field bindings. buildSignature adds one source field per feature of the object's type,
 * using the feature name as both the field name and the column name, and gets the type from
 * getFeatureDataType.
 */
package com.valmeto.platform.utils.sourcespecconverter.cdo;

import com.valmeto.metadata.canonical.datarecord.CanonicalDataObject;
import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.dataobject.CDORuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.dataobject.CDOSourceSpec;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.SimpleType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureBuilder;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;

public class CdoSignatureDelegate implements ISourceSpecSignatureDelegate {

	@Override
	public void buildSignature(SourceSpec sourceSpec, ISourceSpecSignatureBuilder sigBuilder) {
		// A spec of any other class throws ClassCastException here.
		CDOSourceSpec cdoSpec = (CDOSourceSpec) sourceSpec;
		CanonicalDataObject cdo = cdoSpec.getSourceCdo();
		ComplexType cdoType = cdo.getDataObject().getDataObjectType();
		
		for (StructuralFeature nextFeature : cdoType.getFeatures()) {
			sigBuilder.addSourceField(nextFeature.getName(), nextFeature.getName(),
					getFeatureDataType(nextFeature), nextFeature.getPrecision(), nextFeature.getScale());
		}
		
	}

	@Override
	public String getBindingName(RuleFieldBinding fieldBinding) {
		// The binding name is the bound output feature's name, which matches the names that
		// buildSignature adds.
		CDORuleFieldBinding cdoBinding = (CDORuleFieldBinding) fieldBinding;
		return cdoBinding.getSourceOutputFeature().getName();
	}

	/**
	 * Unwraps a SimpleType to its DataType. Any other feature type is cast straight to DataType,
	 * which throws ClassCastException if the type is not one.
	 */
	public DataType getFeatureDataType(StructuralFeature feature) {
		if(feature.getType() instanceof SimpleType) {
			return ((SimpleType)feature.getType()).getDataType();
		} else
			return (DataType) feature.getType();
	}

}
