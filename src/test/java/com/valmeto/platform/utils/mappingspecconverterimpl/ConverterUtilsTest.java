/*
 * Tests ConverterUtils.reWriteExpression and the expression visitors behind it, plus the null-spec
 * check of MappingSpecConverterImpl. Rewriting maps each operand to a parenthesized source@@@field
 * name and keeps UDF calls known to the spec or to a repository session. It turns lookup and
 * exists calls on repository operations or reference tables into unconnected lookups, using a
 * LookupBuilder. RecordingLookupBuilder logs each builder call as text and derives its handles
 * from that log's size, which makes the expected LKP_n and VarPort numbers in the tests follow
 * from the order of calls. Names or functions the parser cannot resolve surface as
 * IllegalArgumentException.
 */
package com.valmeto.platform.utils.mappingspecconverterimpl;

import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.dso;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.referenceTable;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.udf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.types.Type;
import com.valmeto.metadata.common.udf.UDFRefCountDependency;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.sdk.expression.IExpressionImpl;
import com.valmeto.platform.sdk.expression.TraversalOrder;
import com.valmeto.platform.utils.mappingspecconverter.expression.ConfigurableLookupParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.ConfigurableOperandParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.ExtensibleParserContext;
import com.valmeto.platform.utils.mappingspecconverter.expression.ExternalFunctionsVisitor;
import com.valmeto.platform.utils.mappingspecconverter.expression.FindOperandsVisitor;
import com.valmeto.platform.utils.mappingspecconverter.expression.LookupBuilder;
import com.valmeto.project.repository.client.IProjectRepoSession;
import com.valmeto.project.repository.client.ProjectRepoSessionImpl;
import com.valmeto.rtm.metadata.ReferenceTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;

import org.junit.Test;

public class ConverterUtilsTest {

    /** A spec with one source reading Customers(ID integer, NAME string). */
    private static MappingSpec spec() {
        Source source = new Source();
        source.setName("Customers");
        // The source's fields come from the operation, which is also named Customers; the
        // qualifier used in expressions is matched against it.
        source.setDataSourceOperation(dso(new DataSourceOperation(), "Customers", "ID", "NAME"));
        MappingSpec spec = new MappingSpec();
        spec.getSources().add(source);
        return spec;
    }

    private static String rewrite(MappingSpec spec, String expression) {
        // The remaining arguments are null, so this helper only suits expressions with no lookups
        // and no repository UDFs.
        return ConverterUtils.reWriteExpression(spec, null, null, null, null, expression);
    }

    @Test
    public void portsAreRenamedToTheirMangledNames() {
        // Both the bare NAME and the qualified Customers.ID resolve, and each one is replaced by
        // its parenthesized mangled name.
        assertEquals("(Customers@@@NAME) || '-' || (Customers@@@ID)",
                rewrite(spec(), "NAME || '-' || Customers.ID"));
        // Nested built-ins, repeated ports, parentheses and odd spacing keep every other character.
        assertEquals("IIF(ISNULL((Customers@@@NAME)), 'n/a',UPPER( (Customers@@@NAME) )) || ((Customers@@@ID))*-2",
                rewrite(spec(), "IIF(ISNULL(name), 'n/a',UPPER( NAME )) || (customers.id)*-2"));
        // The mangled name is the source's, as the designer names the source's fields.
        MappingSpec renamed = spec();
        renamed.getSources().get(0).setName("SRC");
        // The qualifier "Customers" still resolves because the operation keeps that name, but the
        // mangled prefix takes the source name SRC.
        assertEquals("(SRC@@@ID)+(SRC@@@ID)", rewrite(renamed, "Customers.ID+ID"));
    }

    @Test
    public void udfCallsOfTheSpecAndTheRepositoryAreKept() {
        MappingSpec spec = spec();
        UDFRefCountDependency dependency = new UDFRefCountDependency();
        // Greet is known through the spec's UDF dependencies and Shout through the repository
        // session. SHOUT, written in upper case, is kept as written.
        dependency.setDependentFunction(udf("Greet", Platform.stringDT));
        spec.getUdfdependencies().add(dependency);
        ProjectRepoSessionImpl session = new ProjectRepoSessionImpl();
        session.addObject(udf("Shout", Platform.stringDT));
        assertEquals(":UDF.Greet(:UDF.SHOUT((Customers@@@NAME))) || (Customers@@@ID)",
                ConverterUtils.reWriteExpression(spec, Collections.<IProjectRepoSession>singletonList(session), null,
                        null, null, ":UDF.Greet(:UDF.SHOUT(NAME)) || ID"));
    }

    @Test
    public void unknownNamesAndFunctionsAreRejected() {
        // In order, the cases are an unknown operand, a wrong qualifier, a built-in with the wrong
        // argument count, an unregistered UDF, a dangling operator, and an unclosed parenthesis.
        for (String expression : new String[] {"NAME || NICKNAME", "Orders.ID", "NVL2(NAME)", ":UDF.Greet(NAME)",
            "NAME ||", "(ID"}) {
            try {
                rewrite(spec(), expression);
                fail(expression);
            } catch (IllegalArgumentException expected) {
                // the parser rejects it
            }
        }
    }

    /** Records the lookups and variable ports the rewriting asks for. */
    private static final class RecordingLookupBuilder implements LookupBuilder<String> {
        final List<String> calls = new ArrayList<String>();

        @Override
        public String addUnconnectedLookup(DataSourceOperation ds, String returnColumn, String defaultValue,
                SortedSet<String> inputCols, String sqlOverride) {
            calls.add("sql " + sqlOverride);
            // The override line is logged before delegating, so it always directly precedes its
            // lookup line.
            return addUnconnectedLookup(ds, returnColumn, defaultValue, inputCols);
        }

        @Override
        public String addUnconnectedLookup(DataSourceOperation ds, String returnColumn, String defaultValue,
                SortedSet<String> inputCols) {
            calls.add("lookup " + ds.getName() + " " + returnColumn + " [" + defaultValue + "] " + inputCols);
            return "LKP_" + calls.size();
        }

        @Override
        public List<String> getUnconnectedLookups() {
            return null;
        }

        @Override
        public LookupInfo populateLookupData(String txHndl) {
            return null;
        }

        @Override
        public String addVariable(String txHandle, String name, int precision, int scale, Type dataType,
                String expression) {
            calls.add("variable " + name + " " + dataType.getName() + " " + expression);
            return name;
        }

        @Override
        public String getTxName(String txHandle) {
            return txHandle;
        }

        @Override
        public boolean hasTxField(String txHandle, String fieldName) {
            // This reports VarPort1 as already taken; the expected results show the visitor then
            // choosing VarPort2.
            return fieldName.endsWith("VarPort1");
        }
    }

    @Test
    public void lookupsOnARepositoryDsoBecomeLookupCallsAndShiftTheOperandsAfterThem() {
        ProjectRepoSessionImpl session = new ProjectRepoSessionImpl();
        DataSource source = new DataSource();
        source.setName("ORA");
        session.addObject(source);
        // The Orders read is registered under the data source ORA so that the lookup calls can
        // find it.
        session.addObject(dso(new ReadRelationalDataSourceOperation(), "Orders", "CUST_ID", "AMOUNT"), source);
        RecordingLookupBuilder builder = new RecordingLookupBuilder();
        String lookup = "lookup(Orders, 'AMOUNT', 0, 'CUST_ID', ID)";
        // "orders" in the exists call matches Orders case-insensitively. exists becomes NOT ISNULL
        // of a lookup that returns its own key column with no default. The two identical defaulted
        // lookups share one lookup and one variable port.
        String rewritten = ConverterUtils.reWriteExpression(spec(),
                Collections.<IProjectRepoSession>singletonList(session), null, "EXP", builder,
                "exists(orders, 'CUST_ID', ID) AND " + lookup + " > ID - " + lookup);
        assertEquals("NOT ISNULL(:LKP.LKP_1((Customers@@@ID))) AND IIF(ISNULL(EXP@@@VarPort2), 0, EXP@@@VarPort2)"
                + " > (Customers@@@ID) - IIF(ISNULL(EXP@@@VarPort2), 0, EXP@@@VarPort2)", rewritten);
        // One lookup per distinct call and one variable port for the repeated call with a default.
        assertEquals(Arrays.asList("lookup Orders CUST_ID [] [CUST_ID]", "lookup Orders AMOUNT [0] [CUST_ID]",
                "variable EXP@@@VarPort2 integer :LKP.LKP_2((Customers@@@ID))"), builder.calls);
    }

    @Test
    public void referenceTableLookupAndExistsShareOneLookup() {
        ReferenceTable table = referenceTable("Countries", "VALID");
        table.setDefaultValueLiteral("n/a");
        ProjectRepoSessionImpl session = new ProjectRepoSessionImpl();
        session.addObject(table);
        RecordingLookupBuilder builder = new RecordingLookupBuilder();
        // Countries has the literal default "n/a", so its lookup goes through a variable port.
        // exists('COUNTRIES') matches case-insensitively and reuses the same lookup, LKP_2.
        assertEquals("IIF(ISNULL(EXP@@@VarPort2), 'n/a', EXP@@@VarPort2) = 'Y' OR NOT ISNULL(:LKP.LKP_2((Customers@@@NAME)))",
                ConverterUtils.reWriteExpression(spec(), Collections.<IProjectRepoSession>singletonList(session), null,
                        "EXP", builder, "lookup('Countries', NAME) = 'Y' OR exists('COUNTRIES', NAME)"));
        // A reference table is looked up through an SQL override, logged first, on its backing
        // table with CODE as input; that makes its handle LKP_2.
        assertEquals(Arrays.asList("sql SELECT VALID, CODE from COUNTRY_TAB UNION ALL SELECT VALID, VALID from COUNTRY_TAB",
                "lookup COUNTRY_TAB VALID [n/a] [CODE]", "variable EXP@@@VarPort2 string :LKP.LKP_2((Customers@@@NAME))"),
                builder.calls);
        // A lookup without a default inside one with a default is rewritten within the variable port.
        session.addObject(referenceTable("Regions", "VALID"));
        builder = new RecordingLookupBuilder();
        assertEquals("IIF(ISNULL(EXP@@@VarPort2), 'n/a', EXP@@@VarPort2)",
                ConverterUtils.reWriteExpression(spec(), Collections.<IProjectRepoSession>singletonList(session), null,
                        "EXP", builder, "lookup('Countries', lookup('Regions', NAME))"));
        // The calls are the Countries sql and lookup, then the Regions sql and lookup (LKP_4), and
        // at index 4 the variable port, which holds the inner Regions call.
        assertEquals("variable EXP@@@VarPort2 string :LKP.LKP_2(:LKP.LKP_4((Customers@@@NAME)))", builder.calls.get(4));
    }

    @Test
    public void aReusedVisitorRewritesEachExpressionOnceAndSkipsTablesItCannotFind() {
        ProjectRepoSessionImpl session = new ProjectRepoSessionImpl();
        ReferenceTable table = referenceTable("Countries", "VALID");
        table.setDefaultValueLiteral("n/a");
        session.addObject(table);
        ProjectRepoSessionImpl parserOnly = new ProjectRepoSessionImpl();
        parserOnly.addObject(referenceTable("Regions", "VALID"));
        ConfigurableOperandParserContext operands = new ConfigurableOperandParserContext();
        operands.addOperand("NAME", Platform.stringDT, 10);
        ConfigurableLookupParserContext lookups = new ConfigurableLookupParserContext();
        lookups.addRepoService(session);
        lookups.addRepoService(parserOnly);
        ExtensibleParserContext context = new ExtensibleParserContext();
        context.addParserContext(operands);
        context.addParserContext(lookups);
        // Each parser context is finished before the combined context, and all of them before
        // parsing.
        operands.finishInit();
        lookups.finishInit();
        context.finishInit();
        RecordingLookupBuilder builder = new RecordingLookupBuilder();
        ExternalFunctionsVisitor<String> visitor = new ExternalFunctionsVisitor<String>();
        visitor.initLookupBuilder(builder);
        visitor.initTxForVariablePort("EXP");
        // The visitor knows only the first session, while the parser context also knows Regions
        // through parserOnly.
        visitor.addRepoService(session);

        IExpressionImpl parser = new IExpressionImpl(context);
        parser.visit("lookup('Countries', NAME)", visitor, TraversalOrder.PRE_ORDER, false);
        String port = "IIF(ISNULL(EXP@@@VarPort2), 'n/a', EXP@@@VarPort2)";
        assertEquals(port, visitor.getRewrittenExpression());
        // Asking twice returns the same text, and the builder is not called again.
        assertEquals(port, visitor.getRewrittenExpression());
        // A table only the parser context knows leaves the call as written.
        parser.visit("lookup('Regions', NAME)", visitor, TraversalOrder.PRE_ORDER, false);
        // The visitor cannot find Regions in its sessions, so the call stays as written and adds
        // no builder calls.
        assertEquals("lookup('Regions', NAME)", visitor.getRewrittenExpression());
        // The three calls are the sql, lookup and variable lines from the Countries call alone.
        assertEquals(3, builder.calls.size());
    }

    @Test
    public void operandFinderListsOperandsAsWritten() {
        ConfigurableOperandParserContext context = new ConfigurableOperandParserContext();
        context.addOperand("ID", Platform.integerDT, 10);
        context.addOperand("Customers.NAME", Platform.stringDT, 10);
        context.finishInit();
        Object operands = new IExpressionImpl(context).visit("( id )+LENGTH(customers.name) * ID - 'ID'",
                new FindOperandsVisitor(), TraversalOrder.PRE_ORDER, false);
        // The result holds operands as spelled, so "id" and "ID" are both present. The string
        // literal 'ID' and the function LENGTH are not operands.
        assertEquals(new HashSet<String>(Arrays.asList("id", "ID", "customers.name")), operands);
    }

    @Test
    public void convertRejectsANullSpec() throws Exception {
        try {
            // A null spec must be rejected with the platform's own IllegalArgumentException, whose
            // first message argument names the parameter.
            new MappingSpecConverterImpl<Object>().convert(new MappingDesigner<Object>(null), null);
            fail();
        } catch (com.valmeto.core.exception.IllegalArgumentException expected) {
            assertSame("mappingSpecInstance", expected.getMessageArguments()[0]);
        }
    }
}
