/*
 * Converts a UserDefinedFunction into a TExprMacro repository object. buildUDF creates the macro
 * through the factory and copies the name, description, callable flag and expression. It then
 * builds a text prototype, maps the return type, appends one argument per input and links the
 * macros of the functions this one depends on. Those dependent macros are looked up in the
 * designer, so they must be converted and registered there before the function that uses them. The
 * built macro is kept in the builder and also returned.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.udf.Parameter;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingDesigner;
import com.valmeto.powercenter.OPBCTypes;
import com.valmeto.powercenter.PMDataType;
import com.valmeto.powercenter.PowercenterIFactory;
import com.valmeto.powercenter.TExprMacro;
import com.valmeto.powercenter.TMacroArgument;
import com.valmeto.powercenter.TWidgetInstance;

import java.util.List;

public final class TExprMacroBuilder {
    /**
     * Macro from the latest buildUDF call; each build replaces it, and it is null until the first
     * one.
     */
    private                 TExprMacro            userDefinedFunction;

    public TExprMacroBuilder() {
    }
    
    public TExprMacro getUDF() {
        return userDefinedFunction;
    }
    
   
    /**
     * Throws InvalidMappingSpecException when the output or an input type is not a DataType, or
     * when a dependent function has no converted macro in the designer yet.
     */
    public TExprMacro buildUDF(UserDefinedFunction udf, TMappletBuilder mapplet, MappingDesigner<TWidgetInstance> designer) throws InvalidMappingSpecException {
        assert (udf!=null);
       
        userDefinedFunction       = PowercenterIFactory.I_INSTANCE.createTExprMacro();

        userDefinedFunction.setMacroName(udf.getName()); //Set Name

        
        final String desc = TObjectConverterConverterUtils.getDescriptionFromDescriptionAnnotation(udf);
        
        userDefinedFunction.setMacroDesc(desc); //Set Description
        
        //Set Macro Type

        if (udf.isCallable()) {
        	userDefinedFunction.setMacroType(TObjectConverterConstants.TEXPRMACRO_CALLABLE);
        }
        else {
        	userDefinedFunction.setMacroType(TObjectConverterConstants.TEXPRMACRO_NONCALLABLE);
        }
        
        // Set Macro Expression
        userDefinedFunction.setMacroExpression(udf.getExpression());

        //Set Macro Prototype
        final String functionPrototype = prepareFunctionPrototype(udf.getName(), udf.getInputs(), udf.getOutput());
        // For a function f returning R with inputs a of type A and b of type B, the prototype is
        // "R f( a as A, b as B )", with the type names coming from getPlatformDataTypeName.
        userDefinedFunction.setMacroPrototype(functionPrototype);

        //Set return type
        final Parameter output = udf.getOutput();
        // The return type is mapped to a C type only when the output carries a DataType; any other
        // kind of type ends the conversion with an error naming the output and the function.
        if (output.getType() instanceof DataType) {
        	// Get Powercenter field data type
        	final DataType returnFieldType = (DataType)output.getType();
        	OPBCTypes returnCType = TObjectConverterConverterUtils.getCDataType(returnFieldType);
        	userDefinedFunction.setReturnType(returnCType);
        }
        else {
        	throw new InvalidMappingSpecException(MappingspecconverterMsg.CONVERTER_ILLEGALDATATYPE_field_udf_EXCEPTION, output.getName(), udf.getName());
        } 
        
        //Add argumentlst
        int argumentFieldOrder = 1;
        // Arguments are numbered from 1 in the order of udf.getInputs(); the post-increment passes
        // 1 to the first input, 2 to the second, and so on.
        for (Parameter input : udf.getInputs()) {
            final TMacroArgument inputArg = prepareFunctionArgument(udf, input, argumentFieldOrder++);
            userDefinedFunction.getArgumentList().add(inputArg);
        }
        
        for(UserDefinedFunction dependentFunction : udf.getDependentFunctions()) {
        	// Dependent macros are not built here but fetched from the designer, which must
        	// already hold a converted macro for each dependency.
        	final TExprMacro dependentUDF = (TExprMacro)designer.getConvertedUDF(dependentFunction);
        	if(dependentUDF == null) {
        		throw new InvalidMappingSpecException(MappingspecconverterMsg.CONVERTER_udf_CREATION_INTERNAL_ERROR_EXCEPTION, dependentFunction.getName());
        	}
            userDefinedFunction.getRefMacroList().add(dependentUDF);
        }
            
        return getUDF();
    }
    
    /**
     * Creates one macro argument with its name, platform data type, precision as length, scale and
     * 1-based position; a parameter whose type is not a DataType gets the same illegal-data-type
     * error as the return type.
     */
    private TMacroArgument prepareFunctionArgument(UserDefinedFunction udf, Parameter argumentParam, int argumentFieldOrder) throws InvalidMappingSpecException {
        final TMacroArgument argument  = PowercenterIFactory.I_INSTANCE.createTMacroArgument();
        
        argument.setArgName(argumentParam.getName()); //Set Name
        
    	if (argumentParam.getType() instanceof DataType) {
        	// Get Powercenter field data type
        	final DataType fieldType = (DataType)argumentParam.getType();
        	PMDataType powermartDataType = TObjectConverterConverterUtils.getPMDataType(fieldType);
        	
            //Set PMdatatype
        	argument.setDataType(powermartDataType);
            //Set length
        	argument.setLength(argumentParam.getPrecision());
            //Set scale
        	argument.setScale(argumentParam.getScale()); 
        	//Set field order
        	argument.setFieldOrder(argumentFieldOrder);
        }
        else {
        	throw new InvalidMappingSpecException(MappingspecconverterMsg.CONVERTER_ILLEGALDATATYPE_field_udf_EXCEPTION, argumentParam.getName(), udf.getName());
        }
        return argument;
    } 
    
    /**
     * The index check puts ", " between inputs but not after the last one. With no inputs the
     * result is "R name(  )", with two spaces inside the parentheses.
     */
    private String prepareFunctionPrototype(String functionName, List<Parameter> inputs, Parameter output) {
        final StringBuilder functionPrototype = new StringBuilder();
        
        assert(output.getType() instanceof DataType);
    	functionPrototype.append(getParameterTypeName((DataType)(output.getType())));
    	
    	functionPrototype.append(" ");
    	
        functionPrototype.append(functionName);
        functionPrototype.append("( ");
        
        int inputParamIdx = 0;
        for(inputParamIdx=0; inputParamIdx<inputs.size(); inputParamIdx++) {
            final Parameter input = inputs.get(inputParamIdx);
            assert( input != null);
            functionPrototype.append(input.getName());
            functionPrototype.append(" as ");
            assert(input.getType() instanceof DataType);
            functionPrototype.append(getParameterTypeName((DataType)(input.getType())));
            if (inputParamIdx != inputs.size() -1 ) {
               functionPrototype.append(", ");
            }
        }
        functionPrototype.append(" )");
        return functionPrototype.toString();
    }
    
    private String getParameterTypeName(DataType type) {
    	return TObjectConverterConverterUtils.getPlatformDataTypeName(type);
    }
}
