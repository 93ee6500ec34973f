package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.platform.edit.mapping.TxInstanceHandle;
import com.valmeto.platform.edit.mapping.mapplet.MappletHandle;
import com.valmeto.platform.editfw.editdomain.ContextHandle;
import com.valmeto.platform.editfw.resource.ResourceHandle;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecConverterException;
import com.valmeto.platform.utils.sourcespecconverter.SourceSpecSignature;

/**
 * Interface for pulling in the rules to implement a conversion
 */
public interface IDerivedFieldConversionDelegate {

    /**
     * setup the necessary pieces
     * 
     * @param contextHandle
     * @param rootResourceHandle
     * @param specSignature
     * @param mappletHandle
     * @param srcInstanceHandle
     * @param srcOutputGroupName
     * @throws com.valmeto.core.exception.IllegalArgumentException
     * @throws SourceSpecConverterException
     */
    void init(ContextHandle contextHandle,
            ResourceHandle rootResourceHandle,
            SourceSpecSignature.FieldProcessor specSignature,
            MappletHandle mappletHandle,
            TxInstanceHandle srcInstanceHandle,
            String srcOutputGroupName) throws com.valmeto.core.exception.IllegalArgumentException,
            SourceSpecConverterException;

    /**
     * get the output instance handle for these rules
     */
    TxInstanceHandle getOutputInstanceHandle();

    /**
     * returns null if there isn't a group
     */
    String getOutputGroupName();

    /**
     * get the output field name for the given field name
     * 
     * @param name
     * @return the output field name
     */
    String getOutputFieldName(String name);
}
