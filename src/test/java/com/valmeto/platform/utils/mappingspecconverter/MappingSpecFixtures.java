/*
 * Builds the metadata pieces that the mapping spec tests assemble into specs. These are DSOs with
 * a read group, target fields and their transforms, join conditions, one-input functions,
 * expression and filter definitions, and reference tables over a relational read. Each builder
 * makes new objects and either returns them or adds them to the spec passed in, so a test composes
 * a spec by calling them in turn. targetField needs the spec's target to be set first, and
 * referenceTable builds on dso for its read group.
 */
package com.valmeto.platform.utils.mappingspecconverter;

import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.mappingspec.Definition;
import com.valmeto.metadata.common.mappingspec.ExpressionDefinition;
import com.valmeto.metadata.common.mappingspec.FieldDefinitionTransform;
import com.valmeto.metadata.common.mappingspec.FilterCondition;
import com.valmeto.metadata.common.mappingspec.Join;
import com.valmeto.metadata.common.mappingspec.JoinCondition;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.SourceField;
import com.valmeto.metadata.common.mappingspec.TargetField;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.common.udf.Parameter;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.rtm.metadata.ReferenceTable;

/** Shared fixture builders for the mapping spec tests: read groups, joins, functions, target fields, expressions, filters, reference tables. */
public final class MappingSpecFixtures {

    /**
     * The private constructor keeps the class to its static builders.
     */
    private MappingSpecFixtures() {
    }

    /** Names the DSO and gives it one read group of features; names ending NAME are strings, DATE dates, others integers. */
    public static <D extends DataSourceOperation> D dso(D dso, String name, String... fields) {
        // The caller supplies the DSO instance, so the same code fills a plain or a relational DSO
        // and returns it under its own type.
        ComplexType type = new ComplexType();
        for (String field : fields) {
            StructuralFeature feature = new StructuralFeature();
            feature.setName(field);
            // The type follows the suffix: NAME or CUST_NAME becomes a string, ORDER_DATE a date,
            // and ID or AMOUNT an integer.
            feature.setType(field.endsWith("NAME") ? Platform.stringDT
                    : field.endsWith("DATE") ? Platform.dateDT : Platform.integerDT);
            feature.setPrecision(10);
            type.getFeatures().add(feature);
        }
        DataAccessGroup group = new DataAccessGroup();
        group.setGroupType(type);
        ReadCapability read = new ReadCapability();
        read.getOutGroups().add(group);
        dso.setName(name);
        // The read capability is appended to whatever operations the DSO already has.
        dso.getOperations().add(read);
        return dso;
    }

    /** Adds target field {@code name} (precision 10) defined by {@code definition} to the spec's target. */
    public static TargetField targetField(MappingSpec spec, String name, DataType type, Definition definition) {
        TargetField field = new TargetField();
        field.setName(name);
        field.setType(type);
        field.setPrecision(10);
        // The field and its transform refer to each other, and the transform also goes into the
        // spec's list, so the spec reaches it both through the target and through its transforms.
        FieldDefinitionTransform transform = new FieldDefinitionTransform();
        transform.setTargetField(field);
        transform.setDefinition(definition);
        field.setFieldDefinitionTransform(transform);
        // spec.getTarget() must be non-null; the field is appended after any fields the target
        // already has.
        spec.getTarget().getTargetFields().add(field);
        spec.getTransforms().add(transform);
        return field;
    }

    /** Joins the spec's sources on {@code left = right}. */
    public static void join(MappingSpec spec, SourceField left, SourceField right) {
        // Each call adds a separate Join holding one condition, rather than adding a condition to
        // an existing join.
        JoinCondition condition = new JoinCondition();
        condition.setLeftField(left);
        condition.setRightField(right);
        Join join = new Join();
        join.getJoinConditions().add(condition);
        spec.getJoins().add(join);
    }

    /** A function {@code name} of one input, returning {@code type}. */
    public static UserDefinedFunction udf(String name, DataType type) {
        UserDefinedFunction udf = new UserDefinedFunction();
        udf.setName(name);
        // Input and output parameters both take the given type, so the function maps a value of
        // one type to the same type.
        Parameter in = new Parameter();
        in.setType(type);
        udf.getInputs().add(in);
        Parameter out = new Parameter();
        out.setType(type);
        udf.setOutput(out);
        return udf;
    }

    public static ExpressionDefinition expression(String text) {
        ExpressionDefinition definition = new ExpressionDefinition();
        definition.setExpression(text);
        return definition;
    }

    /**
     * The description may be null, as the tests pass for a filter that has none.
     */
    public static FilterCondition filter(String expression, boolean enabled, String description) {
        FilterCondition filter = new FilterCondition();
        filter.setExpression(expression);
        filter.setEnabled(enabled);
        filter.setDescription(description);
        return filter;
    }

    /** Reference table {@code name} over a relational read COUNTRY_TAB(CODE, {@code valid}) of string columns. */
    public static ReferenceTable referenceTable(String name, String valid) {
        // dso supplies the read group, so its features are typed by suffix, while the relational
        // columns built below are all strings.
        ReadRelationalDataSourceOperation read = dso(new ReadRelationalDataSourceOperation(), "COUNTRY_TAB", "CODE", valid);
        read.setTypeSystem(Platform.typesystem);
        ReferenceTable table = new ReferenceTable();
        table.setName(name);
        // CODE is always the first relational field and the valid column the second, which is why
        // index 1 is taken as the valid column below.
        for (String column : new String[] {"CODE", valid}) {
            RelationalField field = new RelationalField();
            field.setName(column);
            // Each relational field gets its own Column with the same name, typed as a string.
            field.setColumn(new Column());
            field.getColumn().setName(column);
            field.getColumn().setType(Platform.stringDT);
            read.getRelationalFields().add(field);
        }
        table.setValidColumn(read.getRelationalFields().get(1).getColumn());
        table.setReadRelationalDSO(read);
        return table;
    }
}
