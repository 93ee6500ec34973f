/*
 * Builds a small mapping spec in code, converts it with ConverterImpl and prints the mapping that
 * comes back. main assembles two sources, a join condition pairing their first fields, one enabled
 * filter, and a target with a passthrough field and an expression field. The helper source builds
 * each source together with the data source operation that describes its read shape.
 * addTargetField wires a target field to its defining transform. After conversion, main walks the
 * instances, their join and filter conditions, any expression ports and finally the links between
 * instances.
 */
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.mapping.Instance;
import com.valmeto.metadata.common.mapping.Link;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mappingspec.Definition;
import com.valmeto.metadata.common.mappingspec.ExpressionDefinition;
import com.valmeto.metadata.common.mappingspec.FieldDefinitionTransform;
import com.valmeto.metadata.common.mappingspec.FilterCondition;
import com.valmeto.metadata.common.mappingspec.Join;
import com.valmeto.metadata.common.mappingspec.JoinCondition;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.PassthroughDefinition;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.SourceField;
import com.valmeto.metadata.common.mappingspec.Target;
import com.valmeto.metadata.common.mappingspec.TargetField;
import com.valmeto.metadata.common.transformation.AbstractTransformation;
import com.valmeto.metadata.common.transformation.TransformationDataInterface;
import com.valmeto.metadata.common.transformation.TransformationField;
import com.valmeto.metadata.common.transformation.expression.ExpressionField;
import com.valmeto.metadata.common.transformation.filter.FilterTx;
import com.valmeto.metadata.common.transformation.joiner.JoinerTx;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.utils.mappingspecconverter.toicmobjectsimpl.ConverterImpl;

/** Converts a mapping spec (two sources joined on a field, a filter, a target) into an executable mapping. */
public class Example {
    public static void main(String[] args) throws Exception {
        // Each source's field list keeps the order given, so index 0 is ID for Customers and
        // CUST_ID for Orders, and index 1 is NAME and AMOUNT.
        Source customers = source("Customers", "ID", "NAME");
        Source orders = source("Orders", "CUST_ID", "AMOUNT");

        MappingSpec spec = new MappingSpec();
        spec.setName("CustomerOrders");
        spec.getSources().add(customers);
        spec.getSources().add(orders);

        // The condition holds the source field objects themselves, taken from the sources' own
        // lists, so it reads Customers.ID = Orders.CUST_ID.
        JoinCondition on = new JoinCondition();
        on.setLeftField(customers.getSourceFields().get(0));
        on.setRightField(orders.getSourceFields().get(0));
        Join join = new Join();
        join.getJoinConditions().add(on);
        spec.getJoins().add(join);

        FilterCondition filter = new FilterCondition();
        filter.setExpression("AMOUNT > 100");
        filter.setEnabled(true);
        spec.getFilters().add(filter);

        Target target = new Target();
        target.setName("Report");
        spec.setTarget(target);
        // A passthrough copies a source field unchanged; index 1 of Customers is NAME, which is
        // why the target field below is typed as a string.
        PassthroughDefinition passthrough = new PassthroughDefinition();
        passthrough.setSourceField(customers.getSourceFields().get(1));
        addTargetField(spec, "CUSTOMER", Platform.stringDT, passthrough);
        ExpressionDefinition expression = new ExpressionDefinition();
        // The expression mixes a bare field name, AMOUNT, with one qualified by its source name,
        // Customers.ID.
        expression.setExpression("AMOUNT * 2 + Customers.ID");
        addTargetField(spec, "SCORE", Platform.integerDT, expression);

        // convert turns the declarative spec into a mapping of transformation instances joined by
        // links; the spec built above is its only input.
        Mapping mapping = new ConverterImpl().convert(spec);

        System.out.println("Mapping " + mapping.getName());
        for (Instance instance : mapping.getInstances()) {
            AbstractTransformation tx = instance.getTransformation();
            System.out.println("  instance " + instance.getName() + " (" + tx.getClass().getSimpleName() + ")");
            // Joiner and filter instances carry their conditions as text, so these lines print the
            // conditions in the transformation's own terms rather than the spec's.
            if (tx instanceof JoinerTx) {
                for (String condition : ((JoinerTx) tx).getJoinConditions()) {
                    System.out.println("    join condition: " + condition);
                }
            }
            if (tx instanceof FilterTx) {
                System.out.println("    filter condition: " + ((FilterTx) tx).getFilterCondition());
            }
            for (TransformationDataInterface group : tx.getTxInterfaces()) {
                for (TransformationField field : group.getTxFields()) {
                    // Only expression fields that carry an expression are printed; other ports,
                    // and expression fields whose expression is null, are skipped.
                    if (field instanceof ExpressionField && ((ExpressionField) field).getExpression() != null) {
                        System.out.println("    expression: " + field.getName() + " = "
                                + ((ExpressionField) field).getExpression());
                    }
                }
            }
        }
        // Each link names the producing instance and field and the consuming instance and field,
        // so together they show the data flow through the mapping.
        for (Link link : mapping.getLinks()) {
            System.out.println("  link " + link.getFromInstance().getName() + "." + link.getFromField() + " -> "
                    + link.getToInstance().getName() + "." + link.getToField());
        }
    }

    /** A source over a data source operation whose one read group has the given integer or string fields. */
    private static Source source(String name, String... fields) {
        // Each field is recorded twice: as a StructuralFeature of the DSO's read group type and as
        // a SourceField of the spec source, with the same name, type and precision 10.
        Source source = new Source();
        source.setName(name);
        ComplexType type = new ComplexType();
        for (String fieldName : fields) {
            // Only a field named exactly NAME becomes a string; every other name, such as ID,
            // CUST_ID or AMOUNT, becomes an integer.
            DataType dataType = fieldName.equals("NAME") ? Platform.stringDT : Platform.integerDT;
            StructuralFeature feature = new StructuralFeature();
            feature.setName(fieldName);
            feature.setType(dataType);
            feature.setPrecision(10);
            type.getFeatures().add(feature);
            SourceField field = new SourceField();
            field.setName(fieldName);
            field.setType(dataType);
            field.setPrecision(10);
            // The back reference ties each field to the source that lists it.
            field.setSource(source);
            source.getSourceFields().add(field);
        }
        // The read group's type holds every feature built above, so the DSO describes the same
        // fields that the source lists.
        DataAccessGroup group = new DataAccessGroup();
        group.setGroupType(type);
        ReadCapability read = new ReadCapability();
        read.getOutGroups().add(group);
        DataSourceOperation dso = new DataSourceOperation();
        // The DSO takes the source's name as well.
        dso.setName(name);
        dso.getOperations().add(read);
        source.setDataSourceOperation(dso);
        return source;
    }

    /**
     * spec.getTarget() must already be set when this runs, which is why main sets the target
     * before its first call.
     */
    private static void addTargetField(MappingSpec spec, String name, DataType type, Definition definition) {
        TargetField field = new TargetField();
        field.setName(name);
        field.setType(type);
        field.setPrecision(10);
        // The transform and the field refer to each other, and the transform is also added to the
        // spec's transform list, so it can be reached from the target or from the spec.
        FieldDefinitionTransform transform = new FieldDefinitionTransform();
        transform.setTargetField(field);
        transform.setDefinition(definition);
        field.setFieldDefinitionTransform(transform);
        spec.getTarget().getTargetFields().add(field);
        spec.getTransforms().add(transform);
    }
}
