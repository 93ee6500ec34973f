/*
 * Builds the source side of a mapplet for an external input. init first adds one input instance
 * under a fixed group name. It then adds an input field to that group for each signature output
 * field whose name is in the required set, copying its type, precision and scale. The handle of
 * that instance is kept for getSourceInstanceHandle, which returns null until init has run.
 */
package com.valmeto.platform.utils.sourcespecconverterimpl;

import com.valmeto.edit.configurator.CoreServicesConfigurator;
import com.valmeto.platform.edit.core.PlatformDataType;
import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.mapplet.MappletEditor;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceConversionDelegate;

import java.util.Set;

/**
 * Converter delegate for external input mapfiles.
 */
public class ExternalInputConversionDelegate implements ISourceConversionDelegate {
    /**
     * The same name is used for the input instance, for the group every field is added to, and for
     * the value getSourceOutputGroupName returns, so changing it changes all three together.
     */
    private static final String INPUT_GROUP_NAME = "InputGroup";

    private final MappletEditor mappletEditor = CoreServicesConfigurator.getMappletEditor();

    /**
     * Signature being converted.
     */
    private final SourceSpecSignature signature;

    /**
     * Set of output field names. This in conjunction with the fields
     * from the signature determines the fields added to the input
     * instance.
     */
    private final Set<String> requiredOutputs;

    /**
     * Set only by init, so callers must call init before asking for the source instance handle.
     */
    private TxInstanceHandle inputHandle = null;

    public ExternalInputConversionDelegate(SourceSpecSignature signature, Set<String> requiredOutputs) {
        this.signature = signature;
        this.requiredOutputs = requiredOutputs;
    }

    @Override
    public void init(ContextHandle contextHandle, ResourceHandle rootResourceHandle, MappletHandle mappletHandle) {

        inputHandle = mappletEditor.addInputInstance(contextHandle, mappletHandle, INPUT_GROUP_NAME);

        // Fields are added in the order the signature lists them. A required name the signature
        // does not contain adds nothing, and signature fields not in the required set are dropped.
        for (SourceSpecSignature.SourceOutputField outputField: signature.getSourceOutputFields()) {
            String fieldName = outputField.getName();
            if (requiredOutputs.contains(fieldName)) {
                addInputField(outputField, contextHandle, mappletHandle);
            }
        }
    }

    @Override
    public TxInstanceHandle getSourceInstanceHandle() {
        return inputHandle;
    }

    @Override
    public String getSourceOutputGroupName() {
        return INPUT_GROUP_NAME;
    }

    private void addInputField(SourceSpecSignature.SourceOutputField outputField, ContextHandle contextHandle, MappletHandle mappletHandle) {

        String fieldName = outputField.getName();
        // The platform type is looked up by the name of the field's own type, so a signature type
        // with no platform type of the same name gets whatever getByName returns for an unknown
        // name.
        PlatformDataType dataType = PlatformDataType.getByName(outputField.getType().getName());

        // Precision and scale are copied unchanged from the signature field onto the builder
        // before queue() ends the chain for this field.
        mappletEditor.addInputField(contextHandle, mappletHandle, INPUT_GROUP_NAME, fieldName, dataType).
                    precision(outputField.getPrecision()).
                    scale(outputField.getScale()).
                    queue();
    }

    @Override
    public Set<String> getSourceOutputGroupNames() {
        return null;
    }
}
