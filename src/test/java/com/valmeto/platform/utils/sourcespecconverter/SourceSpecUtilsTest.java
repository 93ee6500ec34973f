/*
 * Exercises the source-spec utilities from the shared fixtures. It checks which objects count as
 * sourceable, how createSourceSpec wraps operations, tables and mapplets, and what
 * extractSignature reports for each kind of spec, including its failures. Each test builds fixture
 * objects, runs the utility and flattens the resulting signature through describe into strings, so
 * one assertion covers names, physical names, types, precision, scale, derived processors and
 * their bindings. The last test registers a semantic factory with the ExtensionManager singleton
 * and records each call, to show that an adapter operation's semantic layer is built once and then
 * reused.
 */
package com.valmeto.platform.utils.sourcespecconverter;

import static com.valmeto.platform.utils.sourcespecconverter.SourceSpecFixtures.*;
import static org.junit.Assert.*;

import com.valmeto.adapter.sdkadapter.aso.D_ASOOperation;
import com.valmeto.adapter.sdkadapter.aso.D_ComplexASO;
import com.valmeto.adapter.sdkadapter.aso.semantic.auto.SAD_Factory;
import com.valmeto.adapter.sdkadapter.aso.semantic.manual.SD_ASOOperation;
import com.valmeto.adapter.sdkadapter.aso.semantic.manual.SD_ComplexASO;
import com.valmeto.adapter.sdkadapter.capabilityattribute.semantic.auto.SAD_ComplexType;
import com.valmeto.adapter.sdkadapter.projection.semantic.auto.SAD_Operation;
import com.valmeto.adapter.sdkadapter.projection.semantic.manual.SD_FieldBase;
import com.valmeto.adapter.sdkadapter.projection.semantic.manual.SD_Projection;
import com.valmeto.adapter.sdkadapter.projection.sinkoperation.semantic.manual.SD_PlatformSink;
import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.metadata.common.core.NamedElement;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.sourcespec.DerivedFieldSet;
import com.valmeto.metadata.common.sourcespec.SourceSpec;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.sourcespec.mapplet.MappletSourceSpec;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.pwx.asooperation.PWXASOOperationField;
import com.valmeto.metadata.pwx.asooperation.ReadWritePWXASOOperation;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.sourcespec.TableSourceSpec;
import com.valmeto.metadata.saptable.asooperation.ReadSAPASOOperation;
import com.valmeto.metadata.saptable.asooperation.SAPASOOperationField;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.adaptersdk.extpointmgr.ExtensionManager;
import com.valmeto.platform.utils.mappingspecconverter.MappingSpecFixtures;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature.FieldProcessor;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature.SourceOutputField;
import com.valmeto.platform.utils.sourcespecconverterimpl.ConverterImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class SourceSpecUtilsTest {

    /**
     * Flattens a signature into strings, source output fields first, then each derived field set's
     * outputs, inputs and bindings in that order. For example, a field CUST_ID with physical name
     * "CUST ID", type string, precision 10 and scale 0 becomes "CUST_ID/CUST ID:string(10,0)".
     * Order follows the signature's lists, so tests that compare Lists also check field order.
     */
    private static List<String> describe(SourceSpecSignature signature) {
        List<String> out = new ArrayList<>();
        for (SourceOutputField f : signature.getSourceOutputFields()) {
            out.add(f.getName() + "/" + f.getPhysicalName() + ":" + f.getType().getName() + "(" + f.getPrecision()
                    + "," + f.getScale() + ")");
        }
        for (FieldProcessor p : signature.getDerivedFieldSets()) {
            p.getOutputFields().forEach(o -> out.add(p.getName() + " out " + o.getName() + ":" + o.getType().getName()));
            p.getInputFields().forEach(i -> out.add(p.getName() + " in " + i.getName() + ":" + i.getType().getName()));
            // A binding is written as the source output field it reads, then the processor input
            // it feeds: "NAME>name" means output NAME flows into input name.
            p.getInputBindings().forEach(b -> out.add(p.getName() + " bind " + b.getOutputField().getName() + ">"
                    + b.getInputField().getName()));
        }
        return out;
    }

    @Test
    public void isSourceableKnowsOperationsTablesAndMappletsOnly() {
        assertTrue(UTILS.isSourceable(dso(customers())));
        // The Table IClass itself is passed, not a table instance, and it is accepted too.
        assertTrue(UTILS.isSourceable(Table.ICLASS));
        // This summary reports only a name, an identity and the Mapping class name as meta class,
        // and that alone makes isSourceable accept it.
        assertTrue(UTILS.isSourceable(new com.valmeto.project.repository.client.directory.services.IObjectSummary() {
            public String getName() {
                return "m";
            }

            public String getIdentity() {
                return "1";
            }

            public String getMetaClassName() {
                return Mapping.class.getCanonicalName();
            }
        }));
        assertFalse(UTILS.isSourceable(new Object()));
    }

    @Test
    public void createSourceSpecWrapsEachSourceable() {
        ReadRelationalDataSourceOperation dso = dso(customers());
        assertSame(dso, dsoSpec(dso).getSourceDso());

        Table table = customers();
        // Placing the table in an Oracle data source gives its spec the Oracle type system and
        // that source's default data config as run config.
        RelationalDataSource ds = inOracleSource(table);
        TableSourceSpec tableSpec = (TableSourceSpec) UTILS.createSourceSpec(table);
        assertSame(table, tableSpec.getSourceTable());
        assertSame(OracleTypeSystem.typesystem, tableSpec.getTypeSystem());
        assertSame(ds.getDefaultDataConfig(), tableSpec.getDsoRunConfig());

        // A table that belongs to no data source still gets the Oracle type system, but no run
        // config.
        Table loose = table("T", column("ID", OracleTypeSystem.numberDT, 10, 0));
        TableSourceSpec looseSpec = (TableSourceSpec) UTILS.createSourceSpec(loose);
        assertSame(OracleTypeSystem.typesystem, looseSpec.getTypeSystem());
        assertNull(looseSpec.getDsoRunConfig());

        Mapping mapplet = new Mapping();
        assertSame(mapplet, ((MappletSourceSpec) UTILS.createSourceSpec(mapplet)).getSourceMapplet());
    }

    @Test
    public void createSourceSpecAndExtractSignatureRejectUnknownTypes() {
        try {
            UTILS.createSourceSpec(new Object());
            fail();
        } catch (SourceSpecUtilsException e) {
            assertEquals("The source spec could not be created because the object is not sourceable.", e.getMessage());
        }
        try {
            // A bare SourceSpec has no adapter registered for its exact class, so extraction fails
            // with a message naming that class.
            UTILS.extractSignature(new SourceSpec());
            fail();
        } catch (SourceSpecUtilsException e) {
            assertEquals("The source spec could not be created because no adapter is registered for class "
                    + SourceSpec.class.getCanonicalName() + ".", e.getMessage());
        }
        DSOSourceSpec spec = dsoSpec(dso(customers()));
        // A DerivedFieldSet added with nothing configured makes extraction fail with the core
        // IllegalArgumentException rather than SourceSpecUtilsException.
        spec.getDerivedFieldSets().add(new DerivedFieldSet());
        try {
            UTILS.extractSignature(spec);
            fail();
        } catch (com.valmeto.core.exception.IllegalArgumentException expected) {
        }
    }

    @Test
    public void extractSignatureListsSourceFieldsAndExpressionSetProcessor() {
        DSOSourceSpec spec = dsoSpec(dso(customers()));
        spec.getDerivedFieldSets().add(derived());
        // Compared as sets, so only content is checked, not order. The field name CUST_ID differs
        // from its physical name "CUST ID", and DERIVED reads source NAME through its own input
        // called name.
        assertEquals(Set.of("CUST_ID/CUST ID:string(10,0)", "NAME/NAME:string(40,0)", "AMOUNT/AMOUNT:decimal(10,2)",
                "DERIVED out FULL:string", "DERIVED in CUST_ID:string", "DERIVED in name:string",
                "DERIVED bind CUST_ID>CUST_ID", "DERIVED bind NAME>name"), new HashSet<>(describe(UTILS.extractSignature(spec))));
    }

    @Test
    public void extractSignatureOfRuleBindingUsesRuleMappletPorts() {
        DSOSourceSpec spec = dsoSpec(dso(customers()));
        spec.getDerivedFieldSets().add(rule(spec, "CUST_ID"));
        List<String> described = describe(UTILS.extractSignature(spec));
        // Entries 0 to 2 are the three CUSTOMERS source fields, so 3 to 5 are the rule processor:
        // its ports in_id and VALID come from the rule, and CUST_ID is bound onto in_id.
        assertEquals(List.of("CHECK out VALID:integer", "CHECK in in_id:string", "CHECK bind CUST_ID>in_id"),
                described.subList(3, 6));
    }

    @Test
    public void tableSignatureCapsOraclePrecisionAndKeepsColumnNames() {
        // The space in "LONG TEXT" becomes an underscore in the field name while the physical name
        // keeps it; the varchar2 precision of 100000 is reported as 64000, and number maps to
        // decimal.
        Table table = table("T", column("ID", OracleTypeSystem.numberDT, 10, 0),
                column("LONG TEXT", OracleTypeSystem.varchar2DT, 100000, 0));
        assertEquals(List.of("ID/ID:decimal(10,0)", "LONG_TEXT/LONG TEXT:string(64000,0)"),
                describe(UTILS.extractSignature(UTILS.createSourceSpec(table))));
    }

    @Test
    public void mappletSignatureListsItsOutputFields() throws Exception {
        // A mapplet built from the CUSTOMERS spec is itself a source; its fields carry the field
        // names as physical names, so "CUST ID" no longer appears.
        Mapping mapplet = new ConverterImpl(UTILS).createMapplet(dsoSpec(dso(customers())), "SRC");
        assertEquals(List.of("CUST_ID/CUST_ID:string(10,0)", "NAME/NAME:string(40,0)", "AMOUNT/AMOUNT:decimal(10,2)"),
                describe(UTILS.extractSignature(UTILS.createSourceSpec(mapplet))));
    }

    /**
     * Takes the structural features of the first output group of the operation's read signature,
     * which are the fields the fixture created.
     */
    private static List<StructuralFeature> features(DataSourceOperation dso) {
        return DSOUtilsImpl.getInstance().getReadSignature(dso).getOutGroups().get(0).getGroupType().getFeatures();
    }

    @Test
    public void pwxAndSapSignaturesMapFieldsToTheirColumns() {
        // Each read feature gets an adapter field whose column name adds a P_ prefix, and the
        // signature must report that column name as the physical name.
        ReadWritePWXASOOperation pwx = MappingSpecFixtures.dso(new ReadWritePWXASOOperation(), "PWX", "ID", "NAME");
        for (StructuralFeature feature : features(pwx)) {
            PWXASOOperationField field = new PWXASOOperationField();
            field.setReadFeature(feature);
            field.set_pwxColumn(new NamedElement());
            field.get_pwxColumn().setName("P_" + feature.getName());
            pwx.getPwxASOOperationfields().add(field);
        }
        // SAP fields name their column directly, with an S_ prefix, instead of through a separate
        // column element.
        ReadSAPASOOperation sap = MappingSpecFixtures.dso(new ReadSAPASOOperation(), "SAP", "ID", "NAME");
        for (StructuralFeature feature : features(sap)) {
            SAPASOOperationField field = new SAPASOOperationField();
            field.setFeature(feature);
            field.setName("S_" + feature.getName());
            sap.getSapASOOperationFields().add(field);
        }
        assertEquals(List.of("ID/P_ID:integer(10,0)", "NAME/P_NAME:string(10,0)"),
                describe(UTILS.extractSignature(dsoSpec(pwx))));
        assertEquals(List.of("ID/S_ID:integer(10,0)", "NAME/S_NAME:string(10,0)"),
                describe(UTILS.extractSignature(dsoSpec(sap))));
    }

    /**
     * Builds a semantic field that answers only its name and its source field; a null source field
     * stands for a field with no underlying column.
     */
    private static SD_FieldBase semanticField(String name, SD_FieldBase source) {
        return new SD_FieldBase() {
            public String getName() {
                return name;
            }

            public SD_FieldBase getSourceField() {
                return source;
            }
        };
    }

    @Test
    public void adapterOperationSignatureTakesColumnsFromSourceFieldsOfALayerBuiltOnce() {
        D_ComplexASO aso = new D_ComplexASO();
        aso.setExtensionId("test.adapter");
        aso.setNmoType("Sheet");
        D_ASOOperation op = MappingSpecFixtures.dso(new D_ASOOperation(), "READ", "ID", "NAME");
        op.setBaseASO(aso);
        // ID's source field is named "SHEET ID", which becomes its physical name; NAME has no
        // source field, so its physical name comes out as null.
        SAD_Operation read = () -> List.of(semanticField("ID", semanticField("SHEET ID", null)),
                semanticField("NAME", null));
        SD_PlatformSink sink = () -> read;
        SD_Projection projection = new SD_Projection() {
            public <T> T getFirstOfType(Class<T> type) {
                // type.cast throws ClassCastException if a type is requested that the sink lambda
                // does not implement.
                return type.cast(sink);
            }
        };
        // These lambdas ignore their index, so whatever index is asked for, the chain leads from
        // semanticOp to type, projection, sink and finally the read operation's fields.
        SAD_ComplexType type = i -> projection;
        SD_ASOOperation semanticOp = i -> type;
        List<D_ComplexASO> built = new ArrayList<>();
        // Records every adapter object it builds a layer for, so the test can count builds.
        SAD_Factory factory = a -> {
            built.add(a);
            return new SD_ComplexASO() {
                public SD_ASOOperation getSemanticOperation(D_ASOOperation operation) {
                    // Only the operation under test has a semantic object; any other operation
                    // gets null.
                    return operation == op ? semanticOp : null;
                }
            };
        };
        // Registered under the same extension id and NMO type that were set on aso.
        ExtensionManager.getInstance().registerSemanticDFactory("test.adapter", "Sheet", factory);
        DSOSourceSpec spec = dsoSpec(op);
        List<String> expected = List.of("ID/SHEET ID:integer(10,0)", "NAME/null:string(10,0)");
        assertEquals(expected, describe(UTILS.extractSignature(spec)));
        // The second extraction must give the same result without building again: built still
        // holds aso exactly once, because the layer kept for aso by identity is found and reused.
        assertEquals(expected, describe(UTILS.extractSignature(spec)));
        assertEquals(List.of(aso), built);
    }
}
