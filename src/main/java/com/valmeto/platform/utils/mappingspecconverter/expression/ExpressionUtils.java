/*
 * Rewrites expression text by parsing it with an external-functions visitor and collects the
 * user-defined functions the visitor reports. The second overload builds a composite parser
 * context from UDF, operand and lookup sub-contexts, wires a DTMLookupBuilder and the target
 * transformation instance into the visitor, and registers the available UDFs, DSOs and repository
 * sessions with both. It then finalizes every context and delegates to the first overload. Both
 * methods are static synchronized, so all rewrites run one at a time under the class lock.
 */
package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.internal.extension.mapping.SessionInstance;
import com.valmeto.platform.sdk.expression.IExpression;
import com.valmeto.platform.sdk.expression.IExpressionImpl;
import com.valmeto.platform.sdk.expression.TraversalOrder;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ExpressionUtils {
    /**
     * The visit result is treated as the set of functions found and is appended to udfsReturnList
     * only when both are non-null. The rewritten text is read from the visitor after the visit
     * completes, and the parser is disposed even when visiting throws.
     */
    public static synchronized String rewriteExpression(String expression, ExtensibleParserContext parserContext,
            ExternalFunctionsVisitor<Instance> extFunctionVisitor, Collection<UserDefinedFunction> udfsReturnList) {
        IExpression parser = new IExpressionImpl(parserContext);
        try {
            Set<UserDefinedFunction> udfs = (Set<UserDefinedFunction>) parser.visit(expression, extFunctionVisitor, TraversalOrder.PRE_ORDER, false);
            if (udfsReturnList != null && udfs != null) {
                udfsReturnList.addAll(udfs);
            }
            return extFunctionVisitor.getRewrittenExpression();
        } finally {
            parser.dispose();
        }
        }
    
    public static synchronized String rewriteExpression(String expression, ContextHandle contextHandle,
            MappingHandle mapHandle, TxInstanceHandle txInstanceHandle,
            Collection<UserDefinedFunction> availableUDFs, Collection<DataSourceOperation> availableDSOs,
            Collection<IProjectRepoSession> availableSessions, Collection<UserDefinedFunction> udfsReturnList) {
        // Sub-contexts are added in UDF, operand, lookup order; since the composite answers from
        // the first match, a token known to several is resolved by the UDF context.
        ExtensibleParserContext parserContext = new ExtensibleParserContext();
        
        ConfigurableUDFParserContext udfParserContext = new ConfigurableUDFParserContext();
        parserContext.addParserContext(udfParserContext);
        
        ConfigurableOperandParserContext operandParserContext = new ConfigurableOperandParserContext();
        parserContext.addParserContext(operandParserContext);

        ConfigurableLookupParserContext lookupParserContext = new ConfigurableLookupParserContext();
        parserContext.addParserContext(lookupParserContext);

        DTMLookupBuilder lookupBldr = new DTMLookupBuilder(contextHandle, mapHandle);
        ExternalFunctionsVisitor<Instance> extFuncVisitor = new ExternalFunctionsVisitor<Instance>();
        extFuncVisitor.initLookupBuilder(lookupBldr);

        // The resolved instance is handed to the visitor as the transformation for variable ports,
        // which addVariable later extends.
        SessionInstance txInstance = ((EditDomainMediator) CoreServicesConfigurator.getDomainManager()).resolveResourceHandle(SessionInstance.class, txInstanceHandle);
        extFuncVisitor.initTxForVariablePort(txInstance.getTxInstance());
        
        if (availableUDFs != null) {
            for (UserDefinedFunction udf : availableUDFs) {
                udfParserContext.addUserDefinedFunction(udf);
                extFuncVisitor.addUserDefinedFunction(udf);
            }
        }
        if (availableDSOs != null) {
            // Any reference to a DSO is treated as representing that DSO's only read group.
            for (DataSourceOperation dso : availableDSOs) {
                // Unlike DTMLookupBuilder's field map, operand names are added as the DSO spells
                // them, not upper-cased. A DSO with no read capability adds no operands but is
                // still registered for lookups and with the visitor.
                ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(dso);
    
                if (readCapability != null) {
                    List<DataAccessGroup> groups = readCapability.getOutGroups();
                    if (groups.size() != 1) {
                        // Zero groups throw as well as several.
                        throw new IllegalArgumentException(
                                "Variable semantics have only been defined for DSOs with a single-group read capability");
                    }
                    // Every column in the group becomes a known operand
                    for (StructuralFeature field : groups.get(0).getGroupType().getFeatures()) {
                        operandParserContext.addOperand(field.getName(), (DataType) field.getType(), field.getPrecision());
                    }
                }
                lookupParserContext.addDSO(dso); // for lookups
                extFuncVisitor.addDSO(dso);
            }
        }
        if (availableSessions != null) {
            for (IProjectRepoSession session: availableSessions) {
                lookupParserContext.addRepoService(session);
                udfParserContext.addRepoService(session);
                extFuncVisitor.addRepoService(session);
            }
        }
        
        // Each sub-context is finalized before the composite, and all before parsing; the
        // composite's find methods throw IllegalStateException until its own finishInit has run.
        udfParserContext.finishInit();
        operandParserContext.finishInit();
        lookupParserContext.finishInit();
        parserContext.finishInit();
        return rewriteExpression(expression, parserContext, extFuncVisitor, udfsReturnList);
    }
}
