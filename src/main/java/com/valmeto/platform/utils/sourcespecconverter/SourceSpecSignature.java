/*
 * Describes the shape of a source spec as a tree of read-only views: the source's output fields,
 * and derived field processors that each have their own input and output fields. Every nested
 * element returns its container from getParent. A ProcessorInputBinding joins one source output
 * field to one processor input field, which is how data is traced from the source into a
 * processor.
 */
package com.valmeto.platform.utils.sourcespecconverter;

import com.valmeto.metadata.common.typesystem.DataType;

import java.util.Set;

public interface SourceSpecSignature {

    public interface SourceOutputField {

        SourceSpecSignature getParent();

        String getName();

        String getPhysicalName();

        DataType getType();

        long getPrecision();

        int getScale();

    }

    public interface FieldProcessor {

        SourceSpecSignature getParent();

        String getName();

        Set<ProcessorInputField> getInputFields();

        Set<ProcessorOutputField> getOutputFields();

        Set<ProcessorInputBinding> getInputBindings();

    }

    public interface ProcessorInputField {

        FieldProcessor getParent();

        String getName();

        DataType getType();

        long getPrecision();

        int getScale();

    }

    public interface ProcessorOutputField {

        FieldProcessor getParent();

        String getName();

        DataType getType();

        long getPrecision();

        int getScale();

    }

    public interface ProcessorInputBinding {
        
        FieldProcessor getParent();

        SourceOutputField getOutputField();

        ProcessorInputField getInputField();

    }

    Set<SourceOutputField> getSourceOutputFields();

    Set<FieldProcessor> getDerivedFieldSets();

}
