/*
 * Naming helpers and an expression rewriter shared by the mapping-spec conversion. A static
 * counter, guarded by a private lock, supplies widget-name suffixes; MappingDesigner resets it in
 * its constructor and appends its values to the prefix constants. getMangledName builds the
 * source@@@field names that widget fields carry. reWriteExpression fills a composite parser
 * context and a name-mangling visitor from repository sessions, data source operations, the spec's
 * function dependencies and each source's read fields, then returns the visitor's result over the
 * expression as a string.
 */
package com.valmeto.platform.utils.mappingspecconverterimpl;

import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.common.udf.UDFRefCountDependency;
import com.valmeto.platform.sdk.expression.IExpression;
import com.valmeto.platform.sdk.expression.IExpressionImpl;
import com.valmeto.platform.sdk.expression.TraversalOrder;
import com.valmeto.platform.utils.mappingspecconverter.expression.ConfigurableLookupParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.ConfigurableOperandParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.ConfigurableUDFParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.ExtensibleParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.LookupBuilder;
import com.valmeto.platform.utils.mappingspecconverter.expression.OperandNameManglingVisitor;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.List;

public final class ConverterUtils {

    /**
     * Widget-name prefixes; MappingDesigner puts EXP_, JNR_ and FIL_ in front of a
     * makeUniqueSuffix value or, for the main expression widget, in front of the target name.
     */
    public static final String PREFIX_EXPRESSION  = "EXP_";
    public static final String PREFIX_JOINER      = "JNR_";
    public static final String PREFIX_FILTER      = "FIL_";
    public static final String PREFIX_LOOKUP      = "LKP_";
    public static final String PREFIX_MAPPING     = "m_";
    public static final String PREFIX_MAPPLET     = "mplt_";

    /**
     * Static, so one counter serves every thread and every MappingDesigner, and names stay
     * distinct only between resets; all reads and writes go through lock.
     */
    private static int                      runningCountForWidget = 0;
    private static Object                   lock                  = new Object();

    public static void initRunningCount() {
        synchronized (lock) {
            ConverterUtils.runningCountForWidget = 0;
        }
    }

    /**
     * Pre-increments under the lock, so after initRunningCount the first call returns
     * Intermediate1 and the next Intermediate2.
     */
    public static String makeUniqueSuffix() {
        synchronized (lock) {
            String widgetSuffix = "Intermediate";
            widgetSuffix += Integer.toString(++ConverterUtils.runningCountForWidget);
            return widgetSuffix;
        }
    }

    public static String getMangledName(String source, String field) {
        StringBuffer mangledFieldName = new StringBuffer();
        mangledFieldName.append(source);
        mangledFieldName
                .append("@@@");
        mangledFieldName.append(field);
        return mangledFieldName.toString();
    }
    
    /**
     * Declared static synchronized, so calls are serialized on the class object, a monitor
     * separate from lock. Every context and the visitor are filled and finished before the parser
     * is created from the composite context.
     */
    public static synchronized <T> String reWriteExpression(MappingSpec mappingSpec, List<IProjectRepoSession> sessions, List<DataSourceOperation> dsos,
            T instance, LookupBuilder<T> bldr, String expression) {
        
        ExtensibleParserContext parserContext = new ExtensibleParserContext();

        ConfigurableUDFParserContext udfParserContext = new ConfigurableUDFParserContext();
        parserContext.addParserContext(udfParserContext);
        
        ConfigurableOperandParserContext operandParserContext = new ConfigurableOperandParserContext();
        parserContext.addParserContext(operandParserContext);

        ConfigurableLookupParserContext lookupParserContext = new ConfigurableLookupParserContext();
        parserContext.addParserContext(lookupParserContext);
        
        OperandNameManglingVisitor<T>  nameManglingVisitor = new OperandNameManglingVisitor<T>();
        nameManglingVisitor.initLookupBuilder(bldr);
        nameManglingVisitor.initTxForVariablePort(instance);
        
        // A null session or DSO list is skipped; each session reaches the visitor and the lookup
        // and function contexts, but not the operand context.
        if (sessions != null) {
            for (IProjectRepoSession session : sessions) {
                nameManglingVisitor.addRepoService(session);
                lookupParserContext.addRepoService(session);
                udfParserContext.addRepoService(session);
            }
        }        
        
        if (dsos != null) {
            for (DataSourceOperation dso : dsos) {
                nameManglingVisitor.addDSO(dso);
                lookupParserContext.addDSO(dso);
            }
        }
        List<UDFRefCountDependency> udfDependencies = mappingSpec.getUdfdependencies();
        for (UDFRefCountDependency udfDependency: udfDependencies) {
            udfParserContext.addUserDefinedFunction(udfDependency.getDependentFunction());
            nameManglingVisitor.addUserDefinedFunction(udfDependency.getDependentFunction());
        }
        
        // A source's DSO is registered even when it has no read capability; only its fields are
        // then left out of the operands and substitutions.
        for (Source nextSource: mappingSpec.getSources()) {
            DataSourceOperation dso = nextSource.getDataSourceOperation();
            nameManglingVisitor.addDSO(dso);           
            lookupParserContext.addDSO(dso);
            ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(dso);
            if (readCapability != null) {

                List<DataAccessGroup> groups = readCapability.getOutGroups();
                // Zero groups fail here as well as several, so only a read signature with exactly
                // one output group reaches the field loop.
                if (groups.size() != 1) {
                    throw new IllegalArgumentException("Variable semantics have only been defined for DSOs with a single-group read capability");
                }
                for (StructuralFeature field : groups.get(0).getGroupType().getFeatures()) {
                    // Each field is registered twice, bare and qualified by the DSO name, both
                    // upper-cased for the parser, while substitution keys keep the original case
                    // and point to the source name, not the DSO name. Example: DSO CUST_DSO,
                    // source Customers, field id give operands ID and CUST_DSO.ID and map both
                    // CUST_DSO.id and id to Customers@@@id.
                    operandParserContext.addOperand(field.getName().toUpperCase(), (DataType) field.getType(), field.getPrecision());
                    operandParserContext.addOperand(dso.getName().toUpperCase() + "." + field.getName().toUpperCase(), (DataType) field.getType(), field.getPrecision());
                    nameManglingVisitor.addSubstitution(dso.getName() + "." + field.getName(), ConverterUtils.getMangledName(nextSource.getName(), field.getName()));
                    nameManglingVisitor.addSubstitution(field.getName(), ConverterUtils.getMangledName(nextSource.getName(), field.getName()));
                }
            }
        }
         
        // Each sub-context is finished before the composite that holds them.
        udfParserContext.finishInit();
        operandParserContext.finishInit();
        lookupParserContext.finishInit();
        parserContext.finishInit();
        
        IExpression parser = new IExpressionImpl(parserContext);
        // The parser is disposed in the finally block whether the visit returns or throws.
        try {
            @SuppressWarnings("unchecked")
            String rewrittenExpression = (String) parser.visit(expression, nameManglingVisitor, TraversalOrder.PRE_ORDER, false);
            return rewrittenExpression;
        } finally {
            parser.dispose();
        }
    }
}
