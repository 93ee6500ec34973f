/*
 * Builds the model objects the source spec tests share: columns, tables on a connection named
 * conn, read DSOs generated by the relational adapter, source specs made through
 * SourceSpecUtilsImpl, expression sets and a rule binding over a small mapplet. It also reads
 * results back out of a mapping as link strings, instance lookups and field name lists. The
 * builders depend on each other in order: dso needs a table, dsoSpec needs a DSO, and rule needs a
 * spec whose DSO's first capability has an out group that carries the named feature.
 */
package com.valmeto.platform.utils.sourcespecconverter;

import com.valmeto.adapters.sdoadapter.relational.RelationalDSOAdapter;
import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.mapping.Link;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputField;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputInterface;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputTx;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputField;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputInterface;
import com.valmeto.metadata.common.mapping.mapplet.MappletOutputTx;
import com.valmeto.metadata.common.sourcespec.BoundExpression;
import com.valmeto.metadata.common.sourcespec.ExpressionSet;
import com.valmeto.metadata.common.sourcespec.RuleBinding;
import com.valmeto.metadata.common.sourcespec.RuleOutput;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSORuleFieldBinding;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import com.valmeto.metadata.common.transformation.TransformationField;
import com.valmeto.metadata.common.types.Type;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.relational.connectivity.RelationalConnectivityType;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datarecord.LogicalSchema;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.dsoconfig.RelationalDSORuntimeConfig;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.metadata.seed.relational.CanonicalRelational;
import com.valmeto.platform.utils.sourcespecconverter.impl.SourceSpecUtilsImpl;

import java.util.ArrayList;
import java.util.List;

/** Shared fixture builders for the source spec tests: tables, DSOs, specs, derived field sets, rule mapplets. */
public final class SourceSpecFixtures {
    /**
     * The converter dsoSpec calls; one instance serves every caller of these fixtures.
     */
    public static final SourceSpecUtils UTILS = new SourceSpecUtilsImpl();

    /**
     * Private, so the class offers only its static builders.
     */
    private SourceSpecFixtures() {
    }

    /**
     * String columns pass scale 0, as customers() does.
     */
    public static Column column(String name, Type type, long precision, int scale) {
        Column column = new Column();
        column.setName(name);
        column.setType(type);
        column.setPrecision(precision);
        column.setScale(scale);
        return column;
    }

    /**
     * Each call creates its own ConnectInfo named conn, so two tables never share one connection
     * object even though their connection names match.
     */
    public static Table table(String name, Column... columns) {
        Table table = new Table();
        table.setName(name);
        table.setConnection(new ConnectInfo());
        table.getConnection().setName("conn");
        // List.of rejects null elements, so a null column fails here with a NullPointerException.
        table.getColumns().addAll(List.of(columns));
        return table;
    }

    /** CUSTOMERS("CUST ID" string 10, NAME string 40, AMOUNT decimal 10,2) in the Platform type system. */
    public static Table customers() {
        return table("CUSTOMERS", column("CUST ID", Platform.stringDT, 10, 0), column("NAME", Platform.stringDT, 40, 0),
                column("AMOUNT", Platform.decimalDT, 10, 2));
    }

    /** A read DSO over the table, built by the relational adapter, with a connection config and reader adapter. */
    public static ReadRelationalDataSourceOperation dso(Table table) {
        ReadRelationalDataSourceOperation dso = new ReadRelationalDataSourceOperation();
        // For example, customers() yields a DSO named DSO_CUSTOMERS.
        dso.setName("DSO_" + table.getName());
        RelationalDSOAdapter adapter = new RelationalDSOAdapter();
        // The adapter fills the operation from the table's columns using the platform type system,
        // and createRuntimeConfig then attaches the table's connection as the runtime config.
        adapter.createReadRelationalDataSourceOperation(dso, table, Platform.typesystem);
        adapter.createRuntimeConfig(table.getConnection(), dso);
        ((ReadCapability) dso.getOperations().get(0)).setDefaultAdapter(CanonicalRelational.relationalReaderDataAdapter);
        return dso;
    }

    public static DSOSourceSpec dsoSpec(DataSourceOperation dso) {
        // The cast requires the converter to return a DSOSourceSpec for a DSO.
        return (DSOSourceSpec) UTILS.createSourceSpec(dso);
    }

    /** Places the table in a schema of an Oracle data source with a default config. */
    public static RelationalDataSource inOracleSource(Table table) {
        RelationalDataSource ds = new RelationalDataSource();
        ds.setConnectivityType(new RelationalConnectivityType());
        ds.getConnectivityType().setTypeSystem(OracleTypeSystem.typesystem);
        ds.setDefaultDataConfig(new RelationalDSORuntimeConfig());
        LogicalSchema schema = new LogicalSchema();
        // The table reaches the data source only through aggregator links set on the IMF object
        // info, from table to schema and from schema to data source; neither object is added to a
        // containment list here.
        IMFRuntime.getInstance().getIObjectInfo(table).setAggregator(schema);
        IMFRuntime.getInstance().getIObjectInfo(schema).setAggregator(ds);
        return ds;
    }

    /**
     * Only the precision is set here; the scale stays at whatever default the BoundExpression has.
     */
    public static BoundExpression expr(String name, DataType type, int precision, String expression) {
        BoundExpression expr = new BoundExpression();
        expr.setName(name);
        expr.setType(type);
        expr.setPrecision(precision);
        expr.setExpression(expression);
        return expr;
    }

    public static ExpressionSet expressionSet(String name, BoundExpression... expressions) {
        ExpressionSet set = new ExpressionSet();
        set.setName(name);
        set.getExpressions().addAll(List.of(expressions));
        return set;
    }

    /** DERIVED: FULL = CUST_ID || name (string 50). */
    public static ExpressionSet derived() {
        // The expression is stored as raw text; nothing here checks it against the table's
        // columns.
        return expressionSet("DERIVED", expr("FULL", Platform.stringDT, 50, "CUST_ID || name"));
    }

    /** Rule CHECK over a mapplet RULE(in: in_id string 10; out: out_flag integer), binding in_id to feature. */
    public static RuleBinding rule(DSOSourceSpec spec, String feature) {
        Mapping mapplet = new Mapping();
        mapplet.setName("RULE");
        MappletInputField in = field(new MappletInputField(), "in_id", Platform.stringDT);
        MappletOutputField out = field(new MappletOutputField(), "out_flag", Platform.integerDT);
        // Adds the input transformation and then the output one, each wrapped in its own Instance.
        addInstance(mapplet, new MappletInputTx(), new MappletInputInterface(), in);
        addInstance(mapplet, new MappletOutputTx(), new MappletOutputInterface(), out);
        RuleBinding rule = new RuleBinding();
        rule.setName("CHECK");
        rule.setRuleMapplet(mapplet);
        DSORuleFieldBinding binding = new DSORuleFieldBinding();
        binding.setRuleInputField(in);
        ReadCapability read = (ReadCapability) spec.getSourceDso().getOperations().get(0);
        // Takes the feature with the given name from the first out group of the DSO's first
        // capability; with no match the binding has no source feature, and with several the last
        // one set wins.
        read.getOutGroups().get(0).getGroupType().getFeatures().stream().filter(f -> f.getName().equals(feature))
                .forEach(binding::setSourceOutputFeature);
        rule.getRuleFieldBindings().add(binding);
        // The rule exposes the mapplet's out_flag field as an output named VALID.
        RuleOutput output = new RuleOutput();
        output.setName("VALID");
        output.setRuleOutputField(out);
        rule.getRuleOutputs().add(output);
        return rule;
    }

    /**
     * Every fixture field gets precision 10, whatever its type.
     */
    private static <F extends TransformationField> F field(F field, String name, DataType type) {
        field.setName(name);
        field.setType(type);
        field.setPrecision(10);
        return field;
    }

    private static void addInstance(Mapping mapplet, AbstractTransformation tx, TransformationDataInterface group,
            TransformationField field) {
        // The group is named after the transformation's class, for example MappletInputTx.
        group.setName(tx.getClass().getSimpleName());
        group.getTxFields().add(field);
        tx.getTxInterfaces().add(group);
        // The instance is left unnamed; only its transformation is set.
        Instance instance = new Instance();
        instance.setTransformation(tx);
        mapplet.getInstances().add(instance);
        mapplet.getTransformations().add(tx);
    }

    /** The mapping's links as "fromInstance.field>toInstance.field". */
    public static List<String> links(Mapping mapping) {
        List<String> links = new ArrayList<>();
        for (Link link : mapping.getLinks()) {
            // Each link becomes one string, for example A.x>B.y for a link from field x of
            // instance A to field y of instance B.
            links.add(link.getFromInstance().getName() + "." + link.getFromField() + ">"
                    + link.getToInstance().getName() + "." + link.getToField());
        }
        return links;
    }

    /** The transformation of the named instance. */
    public static AbstractTransformation tx(Mapping mapping, String instanceName) {
        // Returns the first instance whose name matches, and fails with an AssertionError instead
        // of returning null so that the test stops at the missing name.
        for (Instance instance : mapping.getInstances()) {
            if (instance.getName().equals(instanceName)) {
                return instance.getTransformation();
            }
        }
        throw new AssertionError("No instance " + instanceName);
    }

    /** Field names of every group of a transformation, in order. */
    public static List<String> fieldNames(AbstractTransformation tx) {
        List<String> names = new ArrayList<>();
        // Walks the groups in interface order and each group's fields in list order; for the RULE
        // input transformation this gives [in_id].
        for (TransformationDataInterface group : tx.getTxInterfaces()) {
            group.getTxFields().forEach(f -> names.add(f.getName()));
        }
        return names;
    }
}
