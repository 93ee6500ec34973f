/*
 * Tests conversion of a mapping spec into a mapplet widget through ConverterImpl, and through
 * TMappletBuilder and TLookupBuilder directly. The static helpers build Oracle relational reads
 * and spec sources over them. spec() then assembles a two-source spec with filters and a two-field
 * target, which each test extends or breaks. The remaining helpers read the result back: instances
 * by name, attributes by id, and ports as "name:portType" strings. The tests compare these against
 * literal expected lists, so instance order, port order and port type codes are all part of what
 * they check.
 */
package com.valmeto.platform.utils.mappingspecconverter.totobjectsimpl;

import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.dso;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.expression;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.filter;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.join;
import static com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures.targetField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.description.Description;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.PassthroughDefinition;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.SourceField;
import com.valmeto.metadata.common.mappingspec.Target;
import com.valmeto.metadata.common.udf.Parameter;
import com.valmeto.metadata.common.udf.UDFRefCountDependency;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datarecord.ForeignKey;
import com.valmeto.metadata.relational.datarecord.PrimaryKey;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.utils.mappingspecconverter.totobjects.Converter;
import com.valmeto.platform.utils.mappingspecconverterimpl.InvalidMappingSpecException;
import com.valmeto.powercenter.PMDBNativeType;
import com.valmeto.powercenter.TDSQDefines;
import com.valmeto.powercenter.TDataSrcQualInstance;
import com.valmeto.powercenter.TEvalObject;
import com.valmeto.powercenter.TExprMacro;
import com.valmeto.powercenter.TFilterDefines;
import com.valmeto.powercenter.TJoinerDefines;
import com.valmeto.powercenter.TLookupDefines;
import com.valmeto.powercenter.TMappletWidget;
import com.valmeto.powercenter.TRepObjectAttr;
import com.valmeto.powercenter.TRepSource;
import com.valmeto.powercenter.TRepWidget;
import com.valmeto.powercenter.TSourceField;
import com.valmeto.powercenter.TWidgetDependency;
import com.valmeto.powercenter.TWidgetField;
import com.valmeto.powercenter.TWidgetInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class TObjectConverterTest {

    /** An Oracle read over table {@code table}; ID-like fields are NUMBER/integer, *NAME fields VARCHAR2/string. */
    private static ReadRelationalDataSourceOperation read(String name, String table, String resource, String... fields) {
        // The dso fixture gives the operation its name and field list; the loop below then adds
        // one column and one relational field per field name, in the given order.
        ReadRelationalDataSourceOperation dso = dso(new ReadRelationalDataSourceOperation(), name, fields);
        dso.setTypeSystem(OracleTypeSystem.typesystem);
        dso.setSqlQuery("SELECT * FROM " + table);
        Table record = new Table();
        record.setName(table);
        for (String field : fields) {
            // Every field not ending in "NAME" becomes NUMBER, not only ID-like ones, so AMOUNT is
            // numeric while NAME is VARCHAR2.
            boolean text = field.endsWith("NAME");
            Column column = new Column();
            column.setName(field);
            column.setType(text ? OracleTypeSystem.varchar2DT : OracleTypeSystem.numberDT);
            // Only text columns are nullable; numeric columns are not.
            column.setNullable(text);
            record.getColumns().add(column);
            RelationalField relationalField = new RelationalField();
            relationalField.setName(field);
            relationalField.setColumn(column);
            dso.getRelationalFields().add(relationalField);
        }
        // The read ends up with exactly one table definition, which spec() relies on when it casts
        // get(0) to Table.
        dso.getTableDefinitions().add(record);
        // With a null resource no defaultResource annotation is set. The first test then expects
        // the CUSTOMERS source's dbd to be named CUSTOMERS, while ORDERS with resource "ORA_DB"
        // gets ORA_DB.
        if (resource != null) {
            IMFRuntime.getInstance().getIObjectInfo(dso).setAnnotation("defaultResource",
                    "com.valmeto.platform.sourcedataobject", resource);
        }
        return dso;
    }

    /** A spec source over {@code dso}, with one field per relational field of it. */
    private static Source source(MappingSpec spec, String name, ReadRelationalDataSourceOperation dso) {
        Source source = new Source();
        source.setName(name);
        source.setDataSourceOperation(dso);
        for (RelationalField relationalField : dso.getRelationalFields()) {
            SourceField field = new SourceField();
            field.setName(relationalField.getName());
            // Spec field types follow the same suffix rule as the column types, and every field
            // gets precision 10.
            field.setType(relationalField.getName().endsWith("NAME") ? Platform.stringDT : Platform.integerDT);
            field.setPrecision(10);
            field.setSource(source);
            source.getSourceFields().add(field);
        }
        // Sources keep the order in which source() is called, which fixes the
        // ORDERS-before-CUSTOMERS order the tests expect.
        spec.getSources().add(source);
        return source;
    }

    /**
     * Orders(O_ID, CUST_ID, AMOUNT) over table ORDERS and Customers(C_ID, NAME) over table CUSTOMERS, an enabled and a
     * disabled filter, and target Out(NAME pass-through, AMOUNT2 = AMOUNT * 2).
     */
    private static MappingSpec spec(boolean joined) {
        MappingSpec spec = new MappingSpec();
        spec.setName("Sales");
        ReadRelationalDataSourceOperation ordersRead = read("ORD_READ", "ORDERS", "ORA_DB", "O_ID", "CUST_ID", "AMOUNT");
        Table table = (Table) ordersRead.getTableDefinitions().get(0);
        table.setPrimaryKey(new PrimaryKey());
        table.getPrimaryKey().setName("PK_ORDERS");
        // O_ID is made the primary key and CUST_ID the foreign key; AMOUNT is neither, which gives
        // the key types 1, 8 and 0 asserted later.
        table.getPrimaryKey().getColumns().add(table.getColumns().get(0));
        table.getForeignKeys().add(new ForeignKey());
        table.getForeignKeys().get(0).setName("FK_ORD_CUST");
        table.getForeignKeys().get(0).getColumns().add(table.getColumns().get(1));
        Source orders = source(spec, "Orders", ordersRead);
        // The Customers read has no resource, so it takes the table-named dbd path.
        Source customers = source(spec, "Customers", read("CUST_READ", "CUSTOMERS", null, "C_ID", "NAME"));
        if (joined) {
            // This joins Orders.CUST_ID (index 1) to Customers.C_ID (index 0). Without this join,
            // the converter joins the sources on constant fields, as
            // sourcesWithoutAJoinAreJoinedOnConstantFields shows.
            join(spec, orders.getSourceFields().get(1), customers.getSourceFields().get(0));
        }
        spec.getFilters().add(filter("AMOUNT > 10", true, "AMOUNT > 10"));
        // This filter is disabled, and the tests expect it to be dropped.
        spec.getFilters().add(filter("O_ID < 0", false, "O_ID < 0"));
        Target target = new Target();
        target.setName("Out");
        spec.setTarget(target);
        PassthroughDefinition name = new PassthroughDefinition();
        // Index 1 of the Customers fields is NAME, since C_ID comes first.
        name.setSourceField(customers.getSourceFields().get(1));
        targetField(spec, "NAME", Platform.stringDT, name);
        targetField(spec, "AMOUNT2", Platform.integerDT, expression("AMOUNT * 2"));
        return spec;
    }

    /**
     * Returns instance names in the mapping's instance-list order, which the tests compare against
     * literal lists.
     */
    private static List<String> names(TMappletWidget mapplet) {
        List<String> names = new ArrayList<String>();
        for (TWidgetInstance instance : mapplet.getMapping().getInstanceList()) {
            names.add(instance.getName());
        }
        return names;
    }

    private static TWidgetInstance instance(TMappletWidget mapplet, String name) {
        // A name that is absent gives indexOf -1, so get throws instead of returning null.
        return mapplet.getMapping().getInstanceList().get(names(mapplet).indexOf(name));
    }

    private static String attribute(TWidgetInstance instance, int id) {
        // Attributes form a sibling chain from the root; the first attribute with a matching id
        // wins, and null means the widget has no such attribute.
        for (TRepObjectAttr attr = instance.getWidget().getAttrRoot(); attr != null; attr = attr.getSibling()) {
            if (attr.getAttrId() == id) {
                return attr.getAttrValue();
            }
        }
        return null;
    }

    private static List<String> fields(TWidgetInstance instance) {
        List<String> names = new ArrayList<String>();
        for (TWidgetField field : ((TRepWidget) instance.getWidget()).getFieldList()) {
            // Each port is reported as "name:portType", so assertions check both the name and the
            // numeric port type.
            names.add(field.getName() + ":" + field.getPortType());
        }
        return names;
    }

    @Test
    public void specConvertsToAMappletWidget() throws Exception {
        MappingSpec spec = spec(true);
        // RATE has default 0 and RATE1 has default ''. The expected evals show that only the 0
        // default goes through a variable port, while the '' call stays inline.
        targetField(spec, "RATE", Platform.integerDT, expression("lookup(RATES, 'RATE', 0, 'CODE', CUST_ID)"));
        targetField(spec, "RATE1", Platform.integerDT, expression("lookup(RATES, 'RATE', '', 'CODE', CUST_ID) + 1"));
        spec.getFilters().add(filter("O_ID = 1 OR O_ID = 2", true, "O_ID 1 or 2"));
        Converter converter = new ConverterImpl();
        // Registering the RATES read lets the lookup(RATES, ...) calls resolve, and its resource
        // RATES_DB becomes the lookup connection.
        converter.addDataSourceOperation(read("RATES", "RATES", "RATES_DB", "CODE", "RATE", "FROM_DATE"));
        TMappletWidget mapplet = converter.convert(spec);

        assertEquals("mplt_Sales", mapplet.getName());
        // Source definitions are named after their tables; all other names and ports follow the spec's sources.
        assertEquals(Arrays.asList("ORDERS", "SQ_Orders", "CUSTOMERS", "SQ_Customers", "JNR_Intermediate1",
                "FIL_Intermediate2", "EXP_Out", "LKP_Intermediate3", "Out"), names(mapplet));
        TRepSource orders = (TRepSource) instance(mapplet, "ORDERS").getWidget();
        assertEquals("ORA_DB", orders.getDbd().getName());
        assertEquals("CUSTOMERS", ((TRepSource) instance(mapplet, "CUSTOMERS").getWidget()).getDbd().getName());
        List<Integer> keys = new ArrayList<Integer>();
        for (TSourceField field = orders.getFirstField(); field != null; field = (TSourceField) field.getNextField()) {
            keys.add(field.getKeyType());
            assertEquals(PMDBNativeType.OPB_ORA_NUMBER, field.getNdataType());
        }
        // The key types follow field order: 1 for the primary-key O_ID, 8 for the foreign-key
        // CUST_ID, and 0 for AMOUNT.
        assertEquals(Arrays.asList(1, 8, 0), keys);
        TDataSrcQualInstance qualifier = (TDataSrcQualInstance) instance(mapplet, "SQ_Orders");
        assertEquals(Arrays.asList(instance(mapplet, "ORDERS")), qualifier.getSources());
        assertEquals("SELECT * FROM ORDERS", attribute(qualifier, TDSQDefines.SQL_STATEMENT.getOrdinalValue()));
        assertEquals("NO", attribute(qualifier, TDSQDefines.SELECT_DISTINCT.getOrdinalValue()));
        // Qualifier ports are named source@@@field and all have port type 3.
        assertEquals(Arrays.asList("Orders@@@O_ID:3", "Orders@@@CUST_ID:3", "Orders@@@AMOUNT:3"), fields(qualifier));

        assertEquals("Orders@@@CUST_ID = Customers@@@C_ID",
                attribute(instance(mapplet, "JNR_Intermediate1"), TJoinerDefines.JOIN_CONDITION.getOrdinalValue()));
        // Only the enabled filters are kept, rewritten onto the ports and each kept whole.
        TWidgetInstance filter = instance(mapplet, "FIL_Intermediate2");
        // Each enabled filter is wrapped in parentheses, the filters are ANDed in spec order, and
        // each operand is parenthesized.
        assertEquals("((Orders@@@AMOUNT) > 10) AND ((Orders@@@O_ID) = 1 OR (Orders@@@O_ID) = 2)",
                attribute(filter, TFilterDefines.FILTER_CONDITION.getOrdinalValue()));
        // The descriptions of the kept filters are joined with a blank line.
        assertEquals("AMOUNT > 10\n\nO_ID 1 or 2", filter.getWidget().getDescription());

        // Both lookup calls share one lookup, whose date port still parses in the second call; the call with a
        // default goes through a variable port.
        List<String> evals = new ArrayList<String>();
        for (TEvalObject eval : ((TRepWidget) instance(mapplet, "EXP_Out").getWidget()).getEvalList()) {
            // Evals whose expression is just their own name are pass-through ports, so they are
            // skipped here.
            if (!eval.getName().equals(eval.getExpression())) {
                evals.add(eval.getName() + "=" + eval.getExpression());
            }
        }
        assertEquals(Arrays.asList("Out@@@AMOUNT2=(Orders@@@AMOUNT) * 2",
                "EXP_Out@@@VarPort1=:LKP.LKP_Intermediate3((Orders@@@CUST_ID))",
                "Out@@@RATE=IIF(ISNULL(EXP_Out@@@VarPort1), 0, EXP_Out@@@VarPort1)",
                "Out@@@RATE1=:LKP.LKP_Intermediate3((Orders@@@CUST_ID)) + 1"), evals);
        // Port type 4 marks the variable port that holds the defaulted lookup call.
        assertEquals(4, TObjectConverterConverterUtils
                .getFieldByName(instance(mapplet, "EXP_Out").getWidget(), "EXP_Out@@@VarPort1").getPortType());
        TWidgetInstance lookup = instance(mapplet, "LKP_Intermediate3");
        assertEquals("RATES", attribute(lookup, TLookupDefines.TABLE_NAME.getOrdinalValue()));
        assertEquals("CODE = INPUT@@@CODE", attribute(lookup, TLookupDefines.LOOKUP_CONDITION.getOrdinalValue()));
        assertEquals("RATES_DB", attribute(lookup, TLookupDefines.CONNECTION_NAME.getOrdinalValue()));
        // The lookup keeps every column of RATES: RATE, the return column, has type 14, the other
        // columns 8, and the added input INPUT@@@CODE has type 1.
        assertEquals(Arrays.asList("CODE:8", "RATE:14", "FROM_DATE:8", "INPUT@@@CODE:1"), fields(lookup));

        // One output port per target field, each linked into the output transformation.
        TWidgetInstance out = instance(mapplet, "Out");
        List<String> ports = new ArrayList<String>();
        for (TWidgetField port : mapplet.getFieldList()) {
            ports.add(port.getName() + ":" + port.getPortType());
            // Every mapplet port is grouped under the Out instance.
            assertSame(out, port.getGroup());
        }
        assertEquals(Arrays.asList("NAME:2", "AMOUNT2:2", "RATE:2", "RATE1:2"), ports);
        List<String> links = new ArrayList<String>();
        for (TWidgetDependency link : out.getDependencyList()) {
            links.add(link.getFromInstance().getName() + "." + link.getFromField().getName() + ">"
                    + link.getToField().getName());
        }
        // Each link comes from EXP_Out. NAME comes from the pass-through port Customers@@@NAME,
        // and the other fields come from their Out@@@ eval ports.
        assertEquals(Arrays.asList("EXP_Out.Customers@@@NAME>NAME", "EXP_Out.Out@@@AMOUNT2>AMOUNT2",
                "EXP_Out.Out@@@RATE>RATE", "EXP_Out.Out@@@RATE1>RATE1"), links);
    }

    @Test
    public void sourcesWithoutAJoinAreJoinedOnConstantFields() throws Exception {
        TMappletWidget mapplet = new ConverterImpl().convert(spec(false));
        // With no join, each source gets its own expression instance adding a constant, before the
        // joiner and the filter.
        assertEquals(Arrays.asList("ORDERS", "SQ_Orders", "CUSTOMERS", "SQ_Customers", "EXP_Intermediate1",
                "EXP_Intermediate2", "JNR_Intermediate3", "FIL_Intermediate4", "EXP_Out", "Out"), names(mapplet));
        // Index 3 skips the three Orders pass-through ports to reach the added constant.
        TEvalObject constant = ((TRepWidget) instance(mapplet, "EXP_Intermediate1").getWidget()).getEvalList().get(3);
        assertEquals("Intermediate1@@@Const=1", constant.getName() + "=" + constant.getExpression());
        TWidgetInstance joiner = instance(mapplet, "JNR_Intermediate3");
        assertEquals("Intermediate1@@@Const = Intermediate2@@@Const",
                attribute(joiner, TJoinerDefines.JOIN_CONDITION.getOrdinalValue()));
        // The constant join keys stay inputs of the joiner (the master one keeps its master flag) and go no further.
        assertEquals(Arrays.asList("Intermediate1@@@Const:65", "Intermediate2@@@Const:1"),
                Arrays.asList(fields(joiner).get(3), fields(joiner).get(6)));
        // The filter receives only the five source ports, with neither constant.
        assertEquals(Arrays.asList("Orders@@@O_ID:3", "Orders@@@CUST_ID:3", "Orders@@@AMOUNT:3", "Customers@@@C_ID:3",
                "Customers@@@NAME:3"), fields(instance(mapplet, "FIL_Intermediate4")));
    }

    @Test
    public void unconvertibleSourcesAreRejected() throws Exception {
        MappingSpec untyped = spec(true);
        // anyDT on O_ID has no transformation type, so conversion must fail on that field.
        untyped.getSources().get(0).getSourceFields().get(0).setType(Platform.anyDT);
        try {
            new ConverterImpl().convert(untyped);
            fail();
        } catch (InvalidMappingSpecException expected) {
            assertEquals("The source field O_ID of source Orders has an unknown transformation data type.",
                    expected.getMessage());
        }
        MappingSpec platformTyped = spec(true);
        ((ReadRelationalDataSourceOperation) platformTyped.getSources().get(1).getDataSourceOperation())
                .setTypeSystem(Platform.typesystem);
        try {
            new ConverterImpl().convert(platformTyped);
            fail();
        } catch (InvalidMappingSpecException expected) {
            assertEquals("The mapping spec is not valid: Data source operation CUST_READ is not a relational read on "
                    + "the Oracle type system", expected.getMessage());
        }
    }

    @Test
    public void reusedLookupBuilderStartsEachLookupAfresh() throws Exception {
        TMappletBuilder mappletBuilder = new TMappletBuilder();
        // createEmptyMapping must run before getConvertedMappingObject yields the mapplet the
        // lookup builder adds to.
        mappletBuilder.createEmptyMapping(spec(true));
        TMappletWidget mapplet = (TMappletWidget) mappletBuilder.getConvertedMappingObject();
        ReadRelationalDataSourceOperation rates = read("RATES", "RATES", "RATES_DB", "CODE", "RATE");
        TLookupBuilder builder = new TLookupBuilder();
        // The first lookup returns RATE, takes CODE as input and carries an SQL override.
        builder.createUnconnectedWidgetInstance(mapplet, rates, "RATE", "0", new TreeSet<String>(Arrays.asList("CODE")),
                "SELECT CODE, RATE FROM RATES");
        // The same builder is reused for a second lookup that swaps the roles of the columns and
        // has no override. The asserts show that neither the condition nor the override carries
        // over from the first call.
        TWidgetInstance second = builder.createUnconnectedWidgetInstance(mapplet, rates, "CODE", "0",
                new TreeSet<String>(Arrays.asList("RATE")));
        assertEquals("RATE = INPUT@@@RATE", attribute(second, TLookupDefines.LOOKUP_CONDITION.getOrdinalValue()));
        assertNull(attribute(second, TLookupDefines.SQL_OVERRIDE.getOrdinalValue()));
    }

    /**
     * A UDF is callable only when it has dependent functions. Each one has a decimal input n with
     * precision 12 and scale 2, a date output, and a "<name> doc" description.
     */
    private static UserDefinedFunction udf(String name, String expression, UserDefinedFunction... calls) {
        UserDefinedFunction udf = new UserDefinedFunction();
        udf.setName(name);
        udf.setExpression(expression);
        udf.setCallable(calls.length > 0);
        Parameter in = new Parameter();
        in.setName("n");
        in.setType(Platform.decimalDT);
        in.setPrecision(12);
        in.setScale(2);
        udf.getInputs().add(in);
        Parameter out = new Parameter();
        out.setType(Platform.dateDT);
        udf.setOutput(out);
        udf.getDependentFunctions().addAll(Arrays.asList(calls));
        Description description = new Description();
        description.setBody(name + " doc");
        udf.getAnnotations().add(description);
        return udf;
    }

    @Test
    public void userDefinedFunctionsBecomeMacros() throws Exception {
        UserDefinedFunction inner = udf("Inner", "n + 1");
        MappingSpec spec = spec(true);
        UDFRefCountDependency dependency = new UDFRefCountDependency();
        dependency.setDependentFunction(udf("Outer", ":UDF.Inner(n) * 2", inner));
        spec.getUdfdependencies().add(dependency);
        List<TExprMacro> macros = new ConverterImpl().getUserDefinedFunctions(spec);
        assertEquals(2, macros.size());
        // The order of the returned macros is not assumed, so each macro is picked out by name.
        TExprMacro outer = macros.get(0).getMacroName().equals("Outer") ? macros.get(0) : macros.get(1);
        TExprMacro innerMacro = macros.get(1 - macros.indexOf(outer));
        // The prototype combines the output type, the name and the typed parameter list, and the
        // date output becomes "date/time".
        assertEquals("date/time Outer( n as decimal )", outer.getMacroPrototype());
        assertEquals(":UDF.Inner(n) * 2", outer.getMacroExpression());
        assertEquals("Outer doc", outer.getMacroDesc());
        // Outer is callable and gets macro type 1, while Inner has no dependencies, is not
        // callable, and gets type 2.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(outer.getMacroType(), innerMacro.getMacroType()));
        assertEquals("n", outer.getArgumentList().get(0).getArgName());
        // The argument length comes from the parameter precision, 12.
        assertEquals(12, outer.getArgumentList().get(0).getLength());
        // Inner is converted even though it is reached only through Outer's dependency list, and
        // Outer's reference points at that same macro object.
        assertEquals(Arrays.asList(innerMacro), outer.getRefMacroList());
        assertEquals("date/time Inner( n as decimal )", innerMacro.getMacroPrototype());
    }
}
