/*
 * Checks ConverterImpl, which turns source specs into mapplets or runnable mappings and builds
 * flat-file data sources from them. Most tests start from the CUSTOMERS read operation with the
 * DERIVED expression set, convert it, and inspect the result through the fixture helpers tx,
 * fieldNames and links, where a link reads "fromTx.field>toTx.field". The builder returned by
 * convertSpec collects options such as filters, required outputs, source replacement and a target
 * before convert runs. The last test first calls createDataSource and then converts the same spec
 * into a mapping that writes into that data source's generator.
 */
package com.valmeto.platform.utils.sourcespecconverterimpl;

import static com.valmeto.platform.utils.sourcespecconverter.SourceSpecFixtures.*;
import static org.junit.Assert.*;

import com.valmeto.adapters.typesystem.relational.OracleTypeSystem;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.WriteCapability;
import com.valmeto.metadata.common.mapping.Characteristic;
import com.valmeto.metadata.common.mapping.Mapping;
import com.valmeto.metadata.common.mapping.mapplet.MappletCharacteristic;
import com.valmeto.metadata.common.mapping.mapplet.MappletInputTx;
import com.valmeto.metadata.common.runtime.RuntimeCharacteristic;
import com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec;
import com.valmeto.metadata.common.transformation.TransformationField;
import com.valmeto.metadata.common.transformation.expression.ExpressionField;
import com.valmeto.metadata.common.transformation.filter.FilterTx;
import com.valmeto.metadata.common.transformation.source.SourceTx;
import com.valmeto.metadata.common.txhandlerconfig.TxHandlerConfig;
import com.valmeto.metadata.flatbyte.datasource.FlatByteDataSource;
import com.valmeto.metadata.flatbyte.datasourceoperation.ColumnFeature;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.seed.flatbyte.FlatFile;
import com.valmeto.metadata.seed.flatbyte.FlatFileTypeSystem;
import com.valmeto.metadata.seed.relational.CanonicalRelational;
import com.valmeto.platform.utils.sourcespecconverter.Converter;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecConverterException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class ConverterImplTest {
    private final Converter converter = new ConverterImpl(UTILS);

    /** CUSTOMERS read DSO spec with the DERIVED expression set. */
    private static DSOSourceSpec spec() {
        DSOSourceSpec spec = dsoSpec(dso(customers()));
        spec.getDerivedFieldSets().add(derived());
        return spec;
    }

    @Test
    public void createMappletLinksSourceAndExpressionToOutputGroup() throws Exception {
        DSOSourceSpec spec = spec();
        Mapping mapplet = converter.createMapplet(spec, "M");
        assertEquals("M", mapplet.getName());
        assertSame(spec.getSourceDso(), ((SourceTx) tx(mapplet, "DSOSource")).getDso());
        // The output group holds the three source fields in source order, followed by the derived
        // FULL.
        assertEquals(List.of("CUST_ID", "NAME", "AMOUNT", "FULL"), fieldNames(tx(mapplet, "SourceMappletOutput")));
        // DERIVED's interface lists its inputs CUST_ID and name first, so FULL is at index 2.
        TransformationField full = tx(mapplet, "DERIVED").getTxInterfaces().get(0).getTxFields().get(2);
        assertEquals("CUST_ID || name", ((ExpressionField) full).getExpression());
        // Each source field feeds the output group directly, CUST_ID and NAME also feed DERIVED's
        // inputs, and only FULL reaches the output from DERIVED.
        assertEquals(Set.of("DSOSource.CUST_ID>SourceMappletOutput.CUST_ID", "DSOSource.NAME>SourceMappletOutput.NAME",
                "DSOSource.AMOUNT>SourceMappletOutput.AMOUNT", "DSOSource.CUST_ID>DERIVED.CUST_ID",
                "DSOSource.NAME>DERIVED.name", "DERIVED.FULL>SourceMappletOutput.FULL"), new HashSet<>(links(mapplet)));
    }

    @Test
    public void requiredOutputsLimitLinksAndMustIncludeRuleInputs() throws Exception {
        // Required outputs drop AMOUNT while the remaining fields keep source order, with FULL
        // last.
        Mapping mapplet = converter.createMapplet(spec(), "M", new HashSet<>(Set.of("FULL", "CUST_ID", "NAME")));
        assertEquals(List.of("CUST_ID", "NAME", "FULL"), fieldNames(tx(mapplet, "SourceMappletOutput")));
        try {
            // FULL is still required but CUST_ID, which DERIVED reads, is left out, so conversion
            // fails naming both the missing field and the rule.
            converter.createMapplet(spec(), "M", new HashSet<>(Set.of("FULL", "NAME")));
            fail();
        } catch (SourceSpecConverterException e) {
            assertEquals("The conversion command failed: Required Outputs missing CUST_ID, required to include rule "
                    + "DERIVED", e.getMessage());
        }
    }

    @Test
    public void convertSpecAddsFilterAndSqlFilter() throws Exception {
        DSOSourceSpec spec = spec();
        // filterCondition adds a filter transformation after the source, whereas filterSql is
        // written onto the source operation itself, which changes the spec's DSO in place.
        Mapping mapplet = converter.convertSpec(spec).filterCondition("AMOUNT > 0").filterSql("AMOUNT < 9").convert();
        FilterTx filter = (FilterTx) tx(mapplet, "FLTR_SourceSpecMapplet");
        assertEquals("AMOUNT > 0", filter.getFilterCondition());
        assertEquals("AMOUNT < 9", ((ReadRelationalDataSourceOperation) spec.getSourceDso()).getFilterCondition());
        List<String> links = links(mapplet);
        // With a filter present, every consumer reads from the filter instead of the source, the
        // derived inputs included.
        assertTrue(links.contains("DSOSource.AMOUNT>FLTR_SourceSpecMapplet.AMOUNT"));
        assertTrue(links.contains("FLTR_SourceSpecMapplet.AMOUNT>SourceMappletOutput.AMOUNT"));
        assertTrue(links.contains("FLTR_SourceSpecMapplet.CUST_ID>DERIVED.CUST_ID"));
    }

    @Test
    public void replaceSourceUsesMappletInputWithRequiredFields() throws Exception {
        // replaceSource puts a mapplet input group in place of the DSO source; since FULL is not
        // required, DERIVED is left out and CUST_ID is not needed as an input.
        Mapping mapplet = converter.convertSpec(spec()).replaceSource().requiredOutputs(Set.of("NAME", "AMOUNT"))
                .convert();
        assertTrue(tx(mapplet, "InputGroup") instanceof MappletInputTx);
        assertEquals(List.of("NAME", "AMOUNT"), fieldNames(tx(mapplet, "InputGroup")));
        assertEquals(List.of("NAME", "AMOUNT"), fieldNames(tx(mapplet, "SourceMappletOutput")));
    }

    @Test
    public void ruleBindingBecomesRuleMappletInstance() throws Exception {
        DSOSourceSpec spec = dsoSpec(dso(customers()));
        spec.getDerivedFieldSets().add(rule(spec, "CUST_ID"));
        Mapping mapplet = converter.createMapplet(spec, "M");
        List<String> links = links(mapplet);
        // The rule becomes an instance named CHECK: source CUST_ID feeds its port in_id, and its
        // port out_flag feeds the spec's output field VALID.
        assertTrue(links.contains("DSOSource.CUST_ID>CHECK.in_id"));
        assertTrue(links.contains("CHECK.out_flag>SourceMappletOutput.VALID"));
    }

    @Test
    public void mappletAndTableSpecsBecomeSources() throws Exception {
        // A mapplet spec becomes a transformation named after the inner mapplet, exposing that
        // mapplet's output fields.
        Mapping inner = converter.createMapplet(dsoSpec(dso(customers())), "INNER");
        Mapping outer = converter.createMapplet(UTILS.createSourceSpec(inner), "OUTER");
        assertEquals(List.of("CUST_ID", "NAME", "AMOUNT"), fieldNames(tx(outer, "INNER")));
        assertTrue(links(outer).contains("INNER.NAME>SourceMappletOutput.NAME"));

        Mapping table = converter.convertSpec(UTILS.createSourceSpec(table("T",
                column("ID", OracleTypeSystem.numberDT, 10, 0)))).filterSql("ID > 1").convert();
        ReadRelationalDataSourceOperation dso = (ReadRelationalDataSourceOperation) ((SourceTx) tx(table,
                "TableSource")).getDso();
        assertEquals("ID > 1", dso.getFilterCondition());
        assertSame(CanonicalRelational.relationalReaderDataAdapter, dso.getOperations().get(0).getDefaultAdapter());
        // With no derived sets there is just one link, from the table source to the output group.
        assertEquals(List.of("TableSource.ID>SourceMappletOutput.ID"), links(table));
    }

    @Test
    public void sourceWithoutRuntimeConfigIsRejected() throws Exception {
        DSOSourceSpec spec = spec();
        // Clearing the first operation's default config makes conversion fail with a message
        // naming the operation.
        spec.getSourceDso().getOperations().get(0).setDefaultConfig(null);
        try {
            converter.createMapplet(spec, "M");
            fail();
        } catch (com.valmeto.core.exception.IllegalArgumentException e) {
            assertEquals("The runtime configuration of data source operation DSO_CUSTOMERS was not found.",
                    e.getMessage());
        }
    }

    @Test
    public void createDataSourceWritesAndReadsRequiredOutputsAndRuleInputs() {
        // Both names come from "T" with prefixes FFDS_ and FDEF_. Columns cover the required FULL
        // and AMOUNT plus the DERIVED inputs CUST_ID and NAME, in source order then derived, so
        // four columns.
        FlatByteDataSource ds = converter.createDataSource(spec(), "T", new HashSet<>(Set.of("FULL", "AMOUNT")));
        assertEquals("FFDS_T", ds.getName());
        assertEquals("FDEF_T", ds.getFileDefinitions().get(0).getName());
        List<String> columns = new ArrayList<>();
        for (ColumnFeature cf : ds.getDefaultGenerator().getColumnToInterfaceMap()) {
            columns.add(cf.getColumn().getName() + ">" + cf.getFeature().getName());
        }
        // Columns keep the physical names, so "CUST ID" maps to feature CUST_ID.
        assertEquals(List.of("CUST ID>CUST_ID", "NAME>NAME", "AMOUNT>AMOUNT", "FULL>FULL"), columns);
        // AMOUNT, the decimal at column index 2, is given the flat-file number type.
        assertSame(FlatFileTypeSystem.numberDT, ds.getFileDefinitions().get(0).getColumns().get(2).getType());
        assertEquals("AMOUNT", ds.getDefaultParser().getColumnToInterfaceMap().get(2).getFeature().getName());
        // Writer and reader use the same file, named from "T" plus ".out", so data written can be
        // read back.
        assertEquals("T.out", ds.getDefaultWriterConfig().getOutputFileName());
        assertEquals("T.out", ds.getDefaultReaderConfig().getInputFileName());
        // The generator's write capability and the parser's read capability each use the data
        // source's own default config and the matching flat-file adapter.
        WriteCapability write = (WriteCapability) ds.getDefaultGenerator().getOperations().get(0);
        assertSame(ds.getDefaultWriterConfig(), write.getDefaultConfig());
        assertSame(FlatFile.flatFileGenerateDataAdapter, write.getDefaultAdapter());
        ReadCapability read = (ReadCapability) ds.getDefaultParser().getOperations().get(0);
        assertSame(ds.getDefaultReaderConfig(), read.getDefaultConfig());
        assertSame(FlatFile.flatFileParseDataAdapter, read.getDefaultAdapter());
    }

    @Test
    public void useTargetWritesIntoTheDataSourceAsARunnableMapping() throws Exception {
        DSOSourceSpec spec = spec();
        Set<String> outputs = new HashSet<>(Set.of("FULL", "AMOUNT"));
        FlatByteDataSource ds = converter.createDataSource(spec, "T", outputs);
        // useTarget with the data source's generator as target makes convert write into a
        // flat-file object instead of ending in a mapplet output.
        Mapping mapping = converter.convertSpec(spec).requiredOutputs(outputs).useTarget(true)
                .targetDSO(ds.getDefaultGenerator()).convert();
        assertTrue(links(mapping).contains("DSOSource.CUST_ID>NewFlatFileDataObject.CUST_ID"));
        assertTrue(links(mapping).contains("DERIVED.FULL>NewFlatFileDataObject.FULL"));
        List<Object> adapters = new ArrayList<>();
        for (Characteristic c : mapping.getCharacteristics()) {
            // No characteristic may belong to a mapplet, and each one is cast to
            // RuntimeCharacteristic, so a non-runtime characteristic fails the test.
            assertFalse(c instanceof MappletCharacteristic);
            for (TxHandlerConfig handler : ((RuntimeCharacteristic) c).getHandlers()) {
                adapters.add(handler.getSelectedAdapter());
            }
        }
        // The handlers run in order: the relational reader for the source, then the flat-file
        // generator for the target.
        assertEquals(List.of(CanonicalRelational.relationalReaderDataAdapter, FlatFile.flatFileGenerateDataAdapter),
                adapters);
    }
}
