package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.types.Type;

import java.util.List;
import java.util.SortedSet;

/**
 * Defines an interface to be implemented by the caller
 * This implementation should implement the logic to
 * add a unconnected lookup in the executable mapping
 *
 * <T> is the transformation object type or handle 
 * that is used to add the lookup. 
 * Example:  TxInstanceHandle
 */
public interface LookupBuilder<T> {
    static class LookupInfo {
        String lookupName;
        String lookupTable;
        String returnElement;
        /**
         * Sorted so the input column order is stable for the same set of names.
         */
        SortedSet<String> inputCols;
        /**
         * The default return value is accepted but not stored; only name, table, return element
         * and input columns are kept.
         */
        public LookupInfo(String _lookupName, String _lookupTable, String _returnElement, String _defaultRetValue, SortedSet<String> _inputCols) {
            this.lookupName = _lookupName;
            this.lookupTable = _lookupTable;
            this.returnElement = _returnElement;
            this.inputCols = _inputCols;
        }
    }

    /**
     * @param ds DataSourceOperation
     * @param returnColumnName the return elements
     * @param defaultRetValue defaultvalue
     * @param inputCols SortedSet<String> names of input columns
     * @param sqlOverride SQL query that replaces the lookup's own
     *
     * @return String of the lookup function
     * @throws CheckedException if fails to add unconnected lookup
     */
    String addUnconnectedLookup(
            DataSourceOperation ds,
            String returnColumnName,
            String defaultRetValue,
            SortedSet<String> inputCols,
            String sqlOverride)
        throws CheckedException;

    /**
     * @param ds DataSourceOperation
     * @param returnColumnName the return elements
     * @param defaultRetValue defaultvalue
     * @param inputCols SortedSet<String> names of input columns
     *
     * @return String of the lookup function
     * @throws CheckedException if fails to add unconnected lookup
     */
    String addUnconnectedLookup(
            DataSourceOperation ds,
            String returnColumnName,
            String defaultRetValue,
            SortedSet<String> inputCols)
        throws CheckedException;

    /**
     * Returns a list of all the unconnected lookup functions
     *
     * @return List<T> of all the unconnected lookup functions
     */
    List<T> getUnconnectedLookups();

    /**
     * Returns the LookupInfo object associatesd with this transformation.
     *
     * @param  txHndl - the transformation for which lookup info needs
     * to be fetched.
     * @return the LookupInfo
     */
    LookupInfo populateLookupData(T txHndl);

    /**
     * API that would add a variable port, the name of which is 
     * derived from the formalNameFormat and the iteration number
     *
     * @param txHandle the transformation to which the port 
     * would be added
     * @param formalNameFormat - format given to this function, 
     * which is generally defined as variable_$$ in the caller. 
     * This function would return the variable port name.
     * @param pos - the value assigned to $$ when formalNameFormat
     * is converted to the actual name. 
     * @param scale - the value that would be assigned to the scale 
     * property of the variable port that needs to be added
     * @param dataType - the datatype of the variable port
     * @param expression - the value of the expression 
     *
     * @return the actual name of the variable port as created
     * by the invoker of this api
     */
    String addVariable(T txHandle, String formalNameFormat, int pos,
            int scale, Type dataType, String expression) throws CheckedException;

    /**
     * Returns the name of the transformation behind the handle.
     */
    String getTxName(T txHandle);

    /**
     * Tells whether the transformation already has a field with this name.
     */
    boolean hasTxField(T txHandle, String fieldName);
}

// EOF
