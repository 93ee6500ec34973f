/*
 * Builds the source-side signature of a mapplet source spec from the output fields of the
 * mapplet's output transformation. It also names a rule field binding after the mapplet output
 * field that the binding points to.
 */
package com.valmeto.platform.utils.sourcespecconverter.mapplet;

import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputField;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputTx;
import com.valmeto.metadata.common.sourcespec.RuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.mapplet.MappletRuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.mapplet.MappletSourceSpec;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureBuilder;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;

import java.util.ArrayList;
import java.util.List;

public class MappletSignatureDelegate implements ISourceSpecSignatureDelegate {

	@Override
	public void buildSignature(SourceSpec sourceSpec, ISourceSpecSignatureBuilder sigBuilder) {
		MappletSourceSpec mappletSpec = (MappletSourceSpec) sourceSpec;
		Mapping mapping = mappletSpec.getSourceMapplet();
		List<MappletOutputField> mappletOutputFields = new ArrayList<MappletOutputField>();
		// Only the first MappletOutputTx in transformation order is used; the break ends the
		// search once its groups are collected.
		for(AbstractTransformation nextTx: mapping.getTransformations())
		{
			if(nextTx instanceof MappletOutputTx)
			{
				MappletOutputTx outputTx = (MappletOutputTx)nextTx;
				// Fields of all output groups go into one list, in group order.
				for (int i=0; i < outputTx.getTxInterfaces().size(); i++)//more than one output group
				{
					mappletOutputFields.addAll(outputTx.getOutputInterfaces().get(i).getOutputFields());
				}
				break;
			}
		}
		if (mappletOutputFields == null) {
			return;
		}
		
		// With no output transformation the list is empty and no field is added. Otherwise each
		// field's name is passed as both of the first two arguments, together with its type cast
		// to DataType, its precision and its scale.
		for (MappletOutputField mappletOutputField : mappletOutputFields) {
			sigBuilder.addSourceField(mappletOutputField.getName(), mappletOutputField.getName(), (DataType) mappletOutputField.getType(), mappletOutputField.getPrecision(), mappletOutputField.getScale()); 
		}
	}

	@Override
	public String getBindingName(RuleFieldBinding fieldBinding)
	{
		// The caller must pass a MappletRuleFieldBinding; any other binding type throws
		// ClassCastException.
		MappletRuleFieldBinding mappletBinding = (MappletRuleFieldBinding)fieldBinding;
		return mappletBinding.getSourceOutputField().getName();
	}	
}
