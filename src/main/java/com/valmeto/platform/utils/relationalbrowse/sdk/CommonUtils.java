/*
 * Turns a browsed Document or Record into an SDKSourceDataObject that is read through the mock SDK
 * database type. createRootDso builds the object, its single ReadCapability and a metadata
 * extension annotation. It then calls addRecordToSourceDataObject once per record. That helper
 * adds an SDKRecord of fields to the object and, alongside it, a ComplexType of structural
 * features wired into the capability through a DataAccessGroup. Field types come from the
 * attribute flags and names, and every field gets one literal attribute for each field attribute
 * definition of the mock database type.
 */
package com.valmeto.platform.utils.relationalbrowse.sdk;

import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DatasourceoperationIFactory;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.typesystem.typelibrary.ComplexType;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.common.typesystem.typelibrary.TypelibraryIFactory;
import com.valmeto.metadata.mock.datarecord.Attribute;
import com.valmeto.metadata.mock.datarecord.Document;
import com.valmeto.metadata.mock.datarecord.Record;
import com.valmeto.metadata.platform.component.dtm.DTMComponent;
import com.valmeto.metadata.sdk.medomain.MedomainIFactory;
import com.valmeto.metadata.sdk.medomain.MetadataExtensionAnnotation;
import com.valmeto.metadata.sdk.medomain.MetadataExtensionAttribute;
import com.valmeto.metadata.sdk.sourcedataobject.SDKField;
import com.valmeto.metadata.sdk.sourcedataobject.SDKFieldAttr;
import com.valmeto.metadata.sdk.sourcedataobject.SDKFieldAttrDef;
import com.valmeto.metadata.sdk.sourcedataobject.SDKRecord;
import com.valmeto.metadata.sdk.sourcedataobject.SDKSourceDataObject;
import com.valmeto.metadata.sdk.sourcedataobject.SourcedataobjectIFactory;
import com.valmeto.metadata.sdk.txhandlerconfig.source.SDKReaderConfig;
import com.valmeto.metadata.seed.mock.Mock;
import com.valmeto.metadata.seed.mock.MockTypeSystem;
import com.valmeto.metadata.seed.platform.Platform;

import java.util.List;

public class CommonUtils {

    /**
     * Accepts only a Document, which adds one record per contained Record, or a single Record; any
     * other node throws IllegalArgumentException. An empty Document yields an object with no
     * records, no out groups and no name, since the name is only set per record.
     */
    static SDKSourceDataObject createRootDso(Object node,
                                                    SDKReaderConfig defaultRuntimeConfig) {
        SDKSourceDataObject mockDSO = SourcedataobjectIFactory.I_INSTANCE.createSDKSourceDataObject();
        ReadCapability readCapability = DatasourceoperationIFactory.I_INSTANCE.createReadCapability();
        mockDSO.setDbType(Mock.mockSDKDBType);
        mockDSO.setSource(true);
        // The capability is registered before any record is added because
        // addRecordToSourceDataObject appends one out group per record to this same instance.
        mockDSO.getOperations().add(readCapability);
        MetadataExtensionAnnotation meExtension = MedomainIFactory.I_INSTANCE.createMetadataExtensionAnnotation();
        mockDSO.getAnnotations().add(meExtension);

        //  Attach a metadata extension to this source data object that indicates that it is
        //  inversely ordered and has a limit of 100 records....
        MetadataExtensionAttribute meInverseOrderAttrib = MedomainIFactory.I_INSTANCE.createMetadataExtensionAttribute();
        meInverseOrderAttrib.setAttributeDefinition(Mock.inverseOrderMEDomainDef);
        meInverseOrderAttrib.setValueLiteral("true");
        meExtension.getAttributes().add(meInverseOrderAttrib);
        MetadataExtensionAttribute meResultSetAttrib = MedomainIFactory.I_INSTANCE.createMetadataExtensionAttribute();
        meResultSetAttrib.setAttributeDefinition(Mock.resultSetMEDomainDef);
        // Both extension values are stored as string literals, so the limit is the text 100 rather
        // than a number.
        meResultSetAttrib.setValueLiteral("100");
        meExtension.getAttributes().add(meResultSetAttrib);

        // Mockup overall structure
        if(node instanceof Document) {
            Document document = (Document) node;
            List<Record> records = document.getRecords();
            for(Record record : records) {
                addRecordToSourceDataObject(mockDSO, readCapability, record);
            }
        } else if(node instanceof Record) {
            Record record = (Record) node;
            addRecordToSourceDataObject(mockDSO, readCapability, record);

        } else {
            throw new IllegalArgumentException("I don't know how to turn node into a data source...");
        }

        // The caller supplies the reader config: importChildNodes passes the data source's default
        // reader config, and generatePreviewDSO passes a newly built one.
        readCapability.setDefaultConfig(defaultRuntimeConfig);
        readCapability.setDefaultAdapter(DTMComponent.sdkReaderAdapter);
        return mockDSO;
    }

    /**
     * Each call adds one SDKRecord to the object and one DataAccessGroup to the capability's out
     * groups. The group is typed by a fresh ComplexType owned by the object, and every attribute
     * yields a same-named SDKField in the record and a StructuralFeature in the type.
     */
    private static void addRecordToSourceDataObject(SDKSourceDataObject mockSDO,
            ReadCapability readCapability,
            Record record) {
        SDKRecord mockRecord = SourcedataobjectIFactory.I_INSTANCE.createSDKRecord();
        mockRecord.setName(record.getName());
        DataAccessGroup readGroup = DatasourceoperationIFactory.I_INSTANCE.createDataAccessGroup();

        // Besides building the read type, this call renames the object after the record; for a
        // Document with records A then B each call overwrites the name, so the object ends up
        // named B.
        ComplexType readType = TypelibraryIFactory.I_INSTANCE.createComplexType();
        mockSDO.getOwnedCapabilityTypes().add(readType);

        // Source data object takes the record name
        mockSDO.setName(record.getName());

        readCapability.getOutGroups().add(readGroup);
        readGroup.setGroupType(readType);
        List<Attribute> attributes = record.getAttributes();

        for(Attribute attrib : attributes) {
            SDKField mockField = SourcedataobjectIFactory.I_INSTANCE.createSDKField();
            mockRecord.getFields().add(mockField);
            mockField.setName(attrib.getName());

            StructuralFeature mockElem = TypelibraryIFactory.I_INSTANCE.createStructuralFeature();
            readType.getFeatures().add(mockElem);
            mockElem.setName(mockField.getName());

            //  Set up the precision and data type
            if(attrib.isIsNumeric()) {
                mockField.setType(MockTypeSystem.integerDT);
                mockElem.setType(Platform.integerDT);
                mockField.setPrecision(10);
                mockField.setScale(0);
            }
            // These checks are independent ifs, so a later match overrides an earlier one; for
            // example, a numeric attribute named Date first gets integer with precision 10 and
            // scale 0, then date with 19 and 9.
            if(attrib.isIsTextual()) {
                mockField.setType(MockTypeSystem.stringDT);
                mockElem.setType(Platform.stringDT);
                mockField.setPrecision(1000);
                mockField.setScale(0);
            }
            if(attrib.getName().equals("Date")) {
                mockElem.setType(Platform.dateDT);
                mockField.setType(MockTypeSystem.dateDT);
                mockField.setPrecision(19);
                mockField.setScale(9);
            }
            // Only the types change here, so Amount keeps the precision and scale of an earlier
            // match, for example 1000 and 0 if it is textual, or the field's own values if no
            // earlier check matched.
            if(attrib.getName().equals("Amount")) {
                mockField.setType(MockTypeSystem.floatDT);
                mockElem.setType(Platform.doubleDT);
            }
            // Copied after every override, so the structural feature ends with the same precision
            // and scale as its field.
            mockElem.setPrecision(mockField.getPrecision());
            mockElem.setScale(mockField.getScale());

            //  Manufacture some field attributes for the mock database type.
            List<SDKFieldAttrDef> attrDefs = Mock.mockSDKDBType.getFieldAttrDefs();
            for(SDKFieldAttrDef attrDef : attrDefs) {
                SDKFieldAttr fieldAttr = SourcedataobjectIFactory.I_INSTANCE.createSDKFieldAttr();
                fieldAttr.setFieldAttrType(attrDef);
                mockField.getFieldAttrs().add(fieldAttr);
                // Values are chosen by identity against the mock definitions: the boolean
                // definition gets true, the integer definition 123, and any other definition abc.
                if(fieldAttr.getFieldAttrType() == Mock.booleanSDKFieldAttrDef) {
                    fieldAttr.setLiteralValue("true");
                } else if(fieldAttr.getFieldAttrType() == Mock.integerSDKFieldAttrDef) {
                    fieldAttr.setLiteralValue("123");
                } else {
                    fieldAttr.setLiteralValue("abc");
                }
            }
        }
        // The record is attached only after all its fields are filled in.
        mockSDO.getRecords().add(mockRecord);
    }

}
