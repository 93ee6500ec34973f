/*
 * Declares the source-field part of a rule signature for a table spec. buildSignature rebuilds a
 * read relational operation from the spec's table and type system in the same steps
 * TableConversionDelegate.init uses, including the Oracle precision clamp. It then passes each
 * feature of the read signature's output group to the builder with its column name, type,
 * precision and scale. getBindingName gives a binding the name of its source column.
 */
package com.valmeto.platform.utils.sourcespecconverter.relational;

import com.valmeto.adapters.sdoadapter.relational.RelationalDSOAdapter;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.TypeSystem;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.metadata.relational.sourcespec.TableRuleFieldBinding;
import com.valmeto.metadata.relational.sourcespec.TableSourceSpec;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureBuilder;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableSignatureDelegate implements ISourceSpecSignatureDelegate {
	
	public TableSignatureDelegate() {}

	@Override
	public void buildSignature(SourceSpec sourceSpec, ISourceSpecSignatureBuilder sigBuilder) {

		TableSourceSpec tableSpec = (TableSourceSpec) sourceSpec;
		RelationalRecord table = tableSpec.getSourceTable();
		TypeSystem relTs = tableSpec.getTypeSystem();
		
		RelationalDSOAdapter relDsoAdapter = new RelationalDSOAdapter();
		ReadRelationalDataSourceOperation relDso = 
				DatasourceoperationIFactory.I_INSTANCE.createReadRelationalDataSourceOperation();
		relDsoAdapter.createReadRelationalDataSourceOperation(relDso, table,relTs);
		relDsoAdapter.createRuntimeConfig(table.getConnection(), relDso);
		TableConversionDelegate.adjustFieldPrecisions(relDso, relTs);

		ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(relDso);
		// Only the first output group is used; its features decide which source fields are added.
		ComplexType capabilityType = readCapability.getOutGroups().get(0).getGroupType();
		// Pairs each field's feature name with its physical column name so every signature field
		// can carry its column.
		Map <String,String> fieldToColumn = new HashMap<String,String>();
		if (relDso instanceof ReadRelationalDataSourceOperation) {
			List<RelationalField> fields = relDso.getRelationalFields();
			for (RelationalField field: fields) {
				// When two fields share a feature name, the column of the later field wins.
				fieldToColumn.put(field.getFeature().getName(),field.getColumn().getName());
			}
		}

		for (StructuralFeature nextFeature: capabilityType.getFeatures()) {
			// A feature with no matching relational field is added with a null column name.
			sigBuilder.addSourceField(nextFeature.getName(),
									  fieldToColumn.get(nextFeature.getName()),
									  (DataType) nextFeature.getType(),
									  nextFeature.getPrecision(),
									  nextFeature.getScale());
		}
	}

	@Override	
	public String getBindingName(RuleFieldBinding fieldBinding) {
		// The binding must be a TableRuleFieldBinding, or the cast throws; the port name is the
		// bound column's name.
		TableRuleFieldBinding columnBinding = (TableRuleFieldBinding) fieldBinding;
		return columnBinding.getSourceColumn().getName();
	}
}
