/*
 * Tests the conversion of a mapping spec into an executable mapping, mostly through ConverterImpl
 * and also through MappingDesigner and ExpressionUtils directly. Most tests start from spec(),
 * which gives two sources and an empty target. They add joins, filters, functions and target
 * fields with the fixture builders and then convert. They then compare the mapping's instances and
 * links, flattened by shape, with an expected list. tx, txField and expressionOf read the
 * conditions and expressions the converter wrote into a named instance, and the last test checks
 * that malformed specs are rejected with their reason.
 */
package com.valmeto.platform.utils.mappingspecconverter.toicmobjectsimpl;

import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.dso;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.expression;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.filter;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.join;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.referenceTable;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.targetField;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.udf;
import static com.valmeto.platform.utils.sourcespecconverter.SourceSpecFixtures.links;
import static com.valmeto.platform.utils.sourcespecconverter.SourceSpecFixtures.tx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.description.Description;
import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mappingspec.Definition;
import com.valmeto.metadata.common.mappingspec.ExpressionDefinition;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.PassthroughDefinition;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.SourceField;
import com.valmeto.metadata.common.mappingspec.Target;
import com.valmeto.metadata.common.mappingspec.TargetField;
import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import com.valmeto.metadata.common.transformation.TransformationField;
import com.valmeto.metadata.common.transformation.expression.ExpressionField;
import com.valmeto.metadata.common.transformation.filter.FilterTx;
import com.valmeto.metadata.common.transformation.joiner.JoinerTx;
import com.valmeto.metadata.common.transformation.lookup.LookupField;
import com.valmeto.metadata.common.transformation.lookup.LookupTx;
import com.valmeto.metadata.common.types.StringValue;
import com.valmeto.metadata.common.udf.UDFRefCountDependency;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.edit.mapping.MappingHandle;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.editor.EditDomainMediator;
import com.valmeto.platform.utils.mappingspecconverter.expression.ExpressionUtils;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingDesigner;
import com.valmeto.platform.utils.mappingspecconverterimpl.MappingSpecConverterException;
import com.valmeto.project.repository.client.ProjectRepoSessionImpl;
import com.valmeto.rtm.metadata.ReferenceTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ConverterImplTest {

    /** A source over a DSO whose one read group has the fields; NAME is a string, the rest integers. */
    private static Source source(String name, String... fields) {
        // The source fields carry only a name and a back reference; their types live in the DSO
        // built by dso, where ID, CUST_ID and AMOUNT are integers and NAME a string.
        Source source = new Source();
        source.setName(name);
        for (String fieldName : fields) {
            SourceField field = new SourceField();
            field.setName(fieldName);
            field.setSource(source);
            source.getSourceFields().add(field);
        }
        // The DSO takes the same name and the same field list as the source.
        source.setDataSourceOperation(dso(new DataSourceOperation(), name, fields));
        return source;
    }

    /** Customers(ID, NAME) and Orders(CUST_ID, AMOUNT) into Report, without joins, filters or fields. */
    private static MappingSpec spec() {
        MappingSpec spec = new MappingSpec();
        spec.setName("Sales");
        spec.getSources().add(source("Customers", "ID", "NAME"));
        spec.getSources().add(source("Orders", "CUST_ID", "AMOUNT"));
        Target target = new Target();
        target.setName("Report");
        spec.setTarget(target);
        return spec;
    }

    /**
     * Shorthand for an integer target field; tests that need another type call targetField
     * directly.
     */
    private static TargetField field(MappingSpec spec, String name, Definition definition) {
        return targetField(spec, name, Platform.integerDT, definition);
    }

    private static String description(List<?> annotations) {
        // Only the first annotation is read, cast to Description; an empty list gives null, so a
        // field without a description compares equal to null.
        return annotations.isEmpty() ? null : ((Description) annotations.get(0)).getBody();
    }

    /** "name Kind" per instance, then "from.field>to.field" per link. */
    private static List<String> shape(Mapping mapping) {
        // Instances come first in mapping order, then the links as formatted by links, so one list
        // comparison checks order, kinds and wiring together.
        List<String> shape = new ArrayList<String>();
        for (Instance instance : mapping.getInstances()) {
            shape.add(instance.getName() + " " + instance.getTransformation().getClass().getSimpleName());
        }
        shape.addAll(links(mapping));
        return shape;
    }

    private static TransformationField txField(Mapping mapping, String instance, String name) {
        for (TransformationDataInterface group : tx(mapping, instance).getTxInterfaces()) {
            for (TransformationField field : group.getTxFields()) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        // A missing field fails the test with its name instead of returning null.
        throw new AssertionError(name);
    }

    private static String expressionOf(Mapping mapping, String instance, String name) {
        // The cast fails if the named field is not an expression field.
        return ((ExpressionField) txField(mapping, instance, name)).getExpression();
    }

    @Test
    public void joinFilterAndTargetFieldsBecomeLinkedInstances() throws Exception {
        MappingSpec spec = spec();
        Source customers = spec.getSources().get(0);
        Source orders = spec.getSources().get(1);
        // Joins Customers.ID with Orders.CUST_ID, the first field of each source.
        join(spec, customers.getSourceFields().get(0), orders.getSourceFields().get(0));
        spec.getFilters().add(filter("AMOUNT > 100", true, "big"));
        // This filter is disabled and has no description, so neither its condition nor a
        // description may reach the filter instance.
        spec.getFilters().add(filter("ID = 0", false, null));
        // The source and the field are written in lower case, so resolving them must ignore case.
        spec.getFilters().add(filter("customers.id < 9 OR AMOUNT < 0", true, "few"));
        UDFRefCountDependency dependency = new UDFRefCountDependency();
        dependency.setDependentFunction(udf("Twice", Platform.integerDT));
        spec.getUdfdependencies().add(dependency);
        PassthroughDefinition passthrough = new PassthroughDefinition();
        passthrough.setSourceField(customers.getSourceFields().get(1));
        field(spec, "CUSTOMER", passthrough);
        // The expression calls the function registered above and mixes a bare field with a
        // source-qualified one.
        ExpressionDefinition score = expression(":UDF.Twice(AMOUNT) + Customers.ID");
        score.setDescription("doubled");
        Description note = new Description();
        note.setBody("a score");
        // This annotation goes on the target field itself, apart from the description set on the
        // definition.
        field(spec, "SCORE", score).getAnnotations().add(note);

        Mapping mapping = new ConverterImpl().convert(spec);

        assertEquals("m_Sales", mapping.getName());
        // Instance names come from a kind prefix and a running counter: JNR_Intermediate1 for the
        // join and FIL_Intermediate2 for the filter. The expressions get EXP_ plus the target
        // name, and the last instance takes the target's name. Ports past the sources are named
        // source@@@field.
        List<String> expected = new ArrayList<String>(Arrays.asList("Customers SourceTx", "Orders SourceTx",
                "JNR_Intermediate1 JoinerTx", "FIL_Intermediate2 FilterTx", "EXP_Report ExpressionTx",
                "Report ExpressionTx", "Customers.ID>JNR_Intermediate1.Customers@@@ID",
                "Customers.NAME>JNR_Intermediate1.Customers@@@NAME",
                "Orders.CUST_ID>JNR_Intermediate1.Orders@@@CUST_ID",
                "Orders.AMOUNT>JNR_Intermediate1.Orders@@@AMOUNT"));
        String[] ports = {"Customers@@@ID", "Customers@@@NAME", "Orders@@@CUST_ID", "Orders@@@AMOUNT"};
        // Every source port flows unchanged from the joiner to the filter and on to the
        // expression, giving two hops of four links each.
        String[][] hops = {{"JNR_Intermediate1", "FIL_Intermediate2"}, {"FIL_Intermediate2", "EXP_Report"}};
        for (String[] hop : hops) {
            for (String port : ports) {
                expected.add(hop[0] + "." + port + ">" + hop[1] + "." + port);
            }
        }
        // The passthrough's port keeps its source name, Customers@@@NAME, while the expression
        // field gets a port named after the target, Report@@@SCORE.
        expected.add("EXP_Report.Customers@@@NAME>Report.CUSTOMER");
        expected.add("EXP_Report.Report@@@SCORE>Report.SCORE");
        assertEquals(expected, shape(mapping));

        // Join fields are rewritten to their port names, so ID and CUST_ID become Customers@@@ID =
        // Orders@@@CUST_ID.
        assertEquals(Arrays.asList("Customers@@@ID = Orders@@@CUST_ID"),
                ((JoinerTx) tx(mapping, "JNR_Intermediate1")).getJoinConditions());
        FilterTx filter = (FilterTx) tx(mapping, "FIL_Intermediate2");
        // Enabled filters are combined in order with AND, each one wrapped in parentheses and each
        // field reference rewritten and parenthesized. customers.id resolves to Customers@@@ID
        // despite its case, and ID = 0 is absent.
        assertEquals("((Orders@@@AMOUNT) > 100) AND ((Customers@@@ID) < 9 OR (Orders@@@AMOUNT) < 0)",
                filter.getFilterCondition());
        // The descriptions of the filters that were kept are joined by a blank line.
        assertEquals("big\n\nfew", description(filter.getAnnotations()));
        // The argument of the function call is rewritten too, so AMOUNT becomes (Orders@@@AMOUNT)
        // inside :UDF.Twice(...).
        assertEquals(":UDF.Twice((Orders@@@AMOUNT)) + (Customers@@@ID)",
                expressionOf(mapping, "EXP_Report", "Report@@@SCORE"));
        // The definition's description lands on the expression port, while the target field's own
        // annotation stays on the field of the Report instance.
        assertEquals("doubled", description(txField(mapping, "EXP_Report", "Report@@@SCORE").getAnnotations()));
        assertEquals("a score", description(txField(mapping, "Report", "SCORE").getAnnotations()));
        // The filter and the expression both use the function, so each of them gets the spec's
        // dependency as its first.
        for (String user : new String[] {"FIL_Intermediate2", "EXP_Report"}) {
            assertEquals(dependency.getDependentFunction(),
                    tx(mapping, user).getUdfDependencies().get(0).getDependentFunction());
        }
    }

    @Test
    public void sourcesWithoutAJoinAreJoinedOnConstantFields() throws Exception {
        MappingSpec spec = spec();
        // No join is added; the decimal field gets scale 2 so that its arrival in the target
        // instance can be checked.
        targetField(spec, "TOTAL", Platform.decimalDT, expression("ID + AMOUNT")).setScale(2);

        Mapping mapping = new ConverterImpl().convert(spec);

        List<String> shape = shape(mapping);
        // With no join, each source first passes through its own expression instance,
        // EXP_Intermediate1 and EXP_Intermediate2, before the joiner takes counter 3.
        assertEquals(Arrays.asList("Customers SourceTx", "Orders SourceTx", "EXP_Intermediate1 ExpressionTx",
                "EXP_Intermediate2 ExpressionTx", "JNR_Intermediate3 JoinerTx", "EXP_Report ExpressionTx",
                "Report ExpressionTx"), shape.subList(0, 7));
        // Each of those expressions holds a Const port with the value 1, so the join condition
        // below is true for every pair of rows.
        assertEquals("1", expressionOf(mapping, "EXP_Intermediate1", "Intermediate1@@@Const"));
        assertEquals("1", expressionOf(mapping, "EXP_Intermediate2", "Intermediate2@@@Const"));
        assertEquals(Arrays.asList("Intermediate1@@@Const = Intermediate2@@@Const"),
                ((JoinerTx) tx(mapping, "JNR_Intermediate3")).getJoinConditions());
        // The constants only feed the join: they are not outputs of the joiner, so they go no further.
        assertTrue(shape.contains("EXP_Intermediate2.Intermediate2@@@Const>JNR_Intermediate3.Intermediate2@@@Const"));
        assertTrue(shape.contains("JNR_Intermediate3.Orders@@@AMOUNT>EXP_Report.Orders@@@AMOUNT"));
        assertEquals(false, txField(mapping, "JNR_Intermediate3", "Intermediate1@@@Const").isOutput());
        assertEquals(false, shape.toString().contains("Const>EXP_Report"));
        // The target expression resolves both bare names across the two sources.
        assertEquals("(Customers@@@ID) + (Orders@@@AMOUNT)", expressionOf(mapping, "EXP_Report", "Report@@@TOTAL"));
        assertEquals(2, txField(mapping, "Report", "TOTAL").getScale());
    }

    @Test
    public void lookupOverAnAddedDsoBecomesOneLookupInstanceAndItsCalls() throws Exception {
        MappingSpec spec = spec();
        // Only Customers remains, so no joiner is needed.
        spec.getSources().remove(1);
        // The assertions below read the call as: DSO Rates, return field RATE, default 0, and then
        // the field CUST matched against the value ID.
        field(spec, "RATE", expression("lookup(Rates, 'RATE', 0, 'CUST', ID)"));
        // exists names the same DSO in lower case with the same condition, so it has to reuse that
        // lookup rather than add another.
        field(spec, "KNOWN", expression("IIF(exists(rates, 'CUST', ID), 1, 0)"));
        field(spec, "COUNTRY", expression("lookup('Countries', NAME)"));
        ConverterImpl converter = new ConverterImpl();
        // Rates is not a source; it is made known to the converter only so that lookups can find
        // it by name.
        converter.addDataSourceOperation(dso(new DataSourceOperation(), "Rates", "CUST", "RATE"));
        // A reference table over a relational DSO: its lookup reads every column through one SQL override.
        ReferenceTable table = referenceTable("Countries", "NAME");
        ReadRelationalDataSourceOperation countries = table.getReadRelationalDSO();
        ProjectRepoSessionImpl session = new ProjectRepoSessionImpl();
        session.addObject(table);
        converter.addRepoSession(session);

        Mapping mapping = converter.convert(spec);

        assertEquals(Arrays.asList("Customers SourceTx", "EXP_Report ExpressionTx", "LKP_Intermediate1 LookupTx",
                "LKP_Intermediate2 LookupTx", "Report ExpressionTx"), shape(mapping).subList(0, 5));
        LookupTx lookup = (LookupTx) tx(mapping, "LKP_Intermediate1");
        assertEquals("Rates", lookup.getDso().getName());
        // The condition compares the DSO field with an input port named INPUT@@@CUST, which the
        // call's argument feeds.
        assertEquals("CUST = INPUT@@@CUST", lookup.getLookupCondition());
        assertEquals("RATE", lookup.getReturnPort().getName());
        assertEquals("0", ((StringValue) lookup.getReturnPort().getDefaultValue()).getValueLiteral());
        assertEquals(true, ((LookupField) txField(mapping, "LKP_Intermediate1", "INPUT@@@CUST")).isInput());
        // Index 2 is LKP_Intermediate1, which the expression calls as a function instead of being
        // wired to it by ports.
        assertEquals(false, mapping.getInstances().get(2).hasPorts());
        // The default is applied through a variable port of the expression holding the lookup call.
        ExpressionField port = (ExpressionField) txField(mapping, "EXP_Report", "EXP_Report@@@VarPort1");
        assertEquals(true, port.isVariable());
        assertEquals(":LKP.LKP_Intermediate1((Customers@@@ID))", port.getExpression());
        // The default 0 becomes an IIF that substitutes 0 when the variable port is null.
        assertEquals("IIF(ISNULL(EXP_Report@@@VarPort1), 0, EXP_Report@@@VarPort1)",
                expressionOf(mapping, "EXP_Report", "Report@@@RATE"));
        // The second expression finds the lookup already in the mapping and calls it again.
        assertEquals("IIF(NOT ISNULL(:LKP.LKP_Intermediate1((Customers@@@ID))), 1, 0)",
                expressionOf(mapping, "EXP_Report", "Report@@@KNOWN"));
        assertEquals(":LKP.LKP_Intermediate2((Customers@@@NAME))",
                expressionOf(mapping, "EXP_Report", "Report@@@COUNTRY"));
        LookupTx country = (LookupTx) tx(mapping, "LKP_Intermediate2");
        // For the reference table the condition uses the CODE column, and the valid column NAME is
        // returned.
        assertEquals("CODE = INPUT@@@CODE", country.getLookupCondition());
        // The override lists each row twice, once keyed by CODE and once by NAME itself, so a
        // lookup by either value returns NAME.
        assertEquals("NAME", country.getReturnPort().getName());
        // The override goes to a copy; the repository's DSO keeps its own query.
        assertEquals("SELECT NAME, CODE from COUNTRY_TAB UNION ALL SELECT NAME, NAME from COUNTRY_TAB",
                ((ReadRelationalDataSourceOperation) country.getDso()).getSqlQuery());
        assertEquals(null, countries.getSqlQuery());
    }

    @Test
    public void eachFieldsUdfsBecomeDependenciesOfTheExpression() throws Exception {
        MappingSpec spec = spec();
        spec.getSources().remove(1);
        UserDefinedFunction twice = udf("Twice", Platform.integerDT);
        UserDefinedFunction half = udf("Half", Platform.integerDT);
        for (UserDefinedFunction function : new UserDefinedFunction[] {twice, half}) {
            UDFRefCountDependency dependency = new UDFRefCountDependency();
            dependency.setDependentFunction(function);
            spec.getUdfdependencies().add(dependency);
        }
        TargetField doubled = field(spec, "DOUBLED", expression(":UDF.Twice(ID)"));
        TargetField halved = field(spec, "HALVED", expression(":UDF.Half(ID)"));
        // The designer is driven by hand so that the order of steps is fixed: the spec and its
        // source first, then each function just before the field that calls it.
        MappingDesigner<TxInstanceHandle> designer =
                new MappingDesigner<TxInstanceHandle>(new ExecutableMappingBuilder());

        designer.processMappingSpec(spec);
        designer.processMappingSpecSource(spec.getSources().get(0));
        designer.processUDF(twice);
        designer.processFieldDefinitionTransform(doubled.getFieldDefinitionTransform());
        designer.processUDF(half);
        designer.processFieldDefinitionTransform(halved.getFieldDefinitionTransform());

        List<UserDefinedFunction> used = new ArrayList<UserDefinedFunction>();
        for (UDFRefCountDependency dependency : tx((Mapping) designer.getConvertedMappingObject(), "EXP_Report")
                .getUdfDependencies()) {
            used.add(dependency.getDependentFunction());
        }
        // Both fields write into the same EXP_Report instance, so it collects both functions in
        // the order they were processed, twice before half.
        assertEquals(Arrays.asList(twice, half), used);
    }

    @Test
    public void rewriteExpressionReturnsTheUdfsItMet() throws Exception {
        // Builds an empty mapping with one expression instance through the editing services, so
        // rewriteExpression runs outside a full conversion.
        ContextHandle context = CoreServicesConfigurator.getDomainManager().createContext();
        MappingHandle map = CoreServicesConfigurator.getMapEditor().createMapping(context,
                CoreServicesConfigurator.getTransientResourceManager().createResource(context), "m").queue();
        TxInstanceHandle exp = CoreServicesConfigurator.getExpressionInstanceEditor()
                .createTxInstance(context, map, "EXP").queue();
        DataSourceOperation rates = dso(new DataSourceOperation(), "Rates", "CUST", "RATE");
        DataSourceOperation customers = dso(new DataSourceOperation(), "Customers", "ID", "NAME");
        // A LinkedHashSet keeps the functions in the order first met and records each of them only
        // once.
        Set<UserDefinedFunction> met = new LinkedHashSet<UserDefinedFunction>();
        UserDefinedFunction twice = udf("Twice", Platform.integerDT);
        UserDefinedFunction half = udf("Half", Platform.integerDT);

        // Function names match regardless of case, as with TWICE and udf.Half. Twice is met twice
        // but recorded once, and Unused is passed but never called.
        String rewritten = ExpressionUtils.rewriteExpression(
                ":UDF.TWICE(ID) + :udf.Half(lookup(Rates, 'RATE', '', 'CUST', ID)) + :UDF.Twice(1)", context, map,
                exp, Arrays.asList(twice, half, udf("Unused", Platform.integerDT)), Arrays.asList(rates, customers), null, met);

        assertEquals(Arrays.asList(twice, half), new ArrayList<UserDefinedFunction>(met));
        // The lookup was added as the mapping's second instance, after EXP.
        String lookup = ((EditDomainMediator) CoreServicesConfigurator.getDomainManager())
                .resolveResourceHandle(Mapping.class, map).getInstances().get(1).getName();
        assertTrue(lookup, lookup.startsWith("LKP_Intermediate"));
        assertEquals(":UDF.TWICE(ID) + :udf.Half(:LKP." + lookup + "(ID)) + :UDF.Twice(1)", rewritten);

        // A lookup whose condition names its input field in another case is still found and called again.
        Mapping mapping = ((EditDomainMediator) CoreServicesConfigurator.getDomainManager())
                .resolveResourceHandle(Mapping.class, map);
        ((LookupTx) mapping.getInstances().get(1).getTransformation()).setLookupCondition("cust = input@@@cust");
        // A null function list is accepted when the expression calls no functions.
        assertEquals(":LKP." + lookup + "(ID)", ExpressionUtils.rewriteExpression("lookup(Rates, 'RATE', '', 'CUST', ID)",
                context, map, exp, null, Arrays.asList(rates, customers), null, met));
        // The mapping still has two instances, so the existing lookup was called again and no
        // second lookup was created.
        assertEquals(2, mapping.getInstances().size());
    }

    @Test
    public void invalidSpecsAreRejected() throws Exception {
        MappingSpec noSource = spec();
        noSource.getSources().clear();
        MappingSpec sharedName = spec();
        // Again adds a second field named ID, which clashes with Customers.ID.
        sharedName.getSources().add(source("Again", "ID"));
        MappingSpec noTarget = spec();
        noTarget.setTarget(null);
        // spec() adds no target fields, so this spec fails the target-field check unchanged.
        MappingSpec noTargetField = spec();
        MappingSpec noTransform = spec();
        // A bare target field has no transform defining it.
        noTransform.getTarget().getTargetFields().add(new TargetField());
        // Reasons pair with specs by index; each conversion must throw InvalidMappingSpecException
        // whose message is the common prefix followed by that reason.
        String[] reasons = {"Mapping spec without source is unacceptable",
            "Field with name ID is present in more than one source", "Mapping Spec without target is not allowed",
            "Target defined in the MappingSpec does not have any field associated with it",
            "No Transform has been defined on any of the target field"};
        MappingSpec[] specs = {noSource, sharedName, noTarget, noTargetField, noTransform};
        for (int i = 0; i < specs.length; i++) {
            try {
                new ConverterImpl().convert(specs[i]);
                fail(reasons[i]);
            } catch (InvalidMappingSpecException expected) {
                assertEquals("The mapping spec is not valid: " + reasons[i], expected.getMessage());
            }
        }
        // A source whose DSO has no read group fails when the mapping is built.
        MappingSpec unreadable = spec();
        field(unreadable, "ID", expression("ID"));
        // Clearing Orders' operations removes its read group; the spec still passes validation, so
        // the failure arrives as a MappingSpecConverterException instead.
        unreadable.getSources().get(1).getDataSourceOperation().getOperations().clear();
        try {
            new ConverterImpl().convert(unreadable);
            fail();
        } catch (MappingSpecConverterException expected) {
            assertEquals("The command failed: No DSO with a read group for source Orders", expected.getMessage());
        }
        try {
            new ConverterImpl().convert(null);
            fail();
        } catch (com.valmeto.core.exception.IllegalArgumentException expected) {
            // The null check reports the parameter name as its only message argument.
            assertEquals(Collections.singletonList("mappingSpecInstance"),
                    Arrays.asList(expected.getMessageArguments()));
        }
    }
}
