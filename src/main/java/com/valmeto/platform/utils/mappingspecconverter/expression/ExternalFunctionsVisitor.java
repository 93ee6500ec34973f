/*
 * Collects the user-defined functions an expression calls through :UDF. macros and rewrites its
 * lookup and exists calls into calls on unconnected lookup transformations, which a LookupBuilder
 * either finds or creates. Callers register repository sessions, DSOs, UDFs and operand
 * substitutions first. Then init freezes those registrations and resets the per-expression state,
 * visitNode runs once for each parsed node, and getResult and getRewrittenExpression read the
 * outcome. Lookup transformations are cached by table, return column and sorted input columns, and
 * the cache is seeded from the builder's existing unconnected lookups so that repeated calls reuse
 * one transformation. A lookup with a default value is wrapped in IIF(ISNULL(port), default, port)
 * and queued as a variable port, while a nested lookup patches the replacement text of the lookup
 * that encloses it.
 */
package com.valmeto.platform.utils.mappingspecconverter.expression;

import com.valmeto.core.exception.CheckedException;
import com.valmeto.core.exception.UncheckedException;
import com.valmeto.metadata.common.datasource.DataSource;
import com.valmeto.metadata.common.datasourceoperation.DataAccessGroup;
import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.datasourceoperation.ReadCapability;
import com.valmeto.metadata.common.datasourceoperation.util.impl.DSOUtilsImpl;
import com.valmeto.metadata.common.types.Type;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.typesystem.directmaps.util.DirectMapUtils;
import com.valmeto.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.metadata.relational.datarecord.Column;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.datasourceoperation.RelationalField;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.sdk.expression.INodeMetadata;
import com.valmeto.platform.sdk.expression.INodeMetadataImpl;
import com.valmeto.platform.sdk.expression.IVisitor;
import com.valmeto.platform.sdk.expression.NodeType;
import com.valmeto.project.repository.client.IProjectRepoSession;
import com.valmeto.project.repository.client.directory.services.IObjectSummary;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoException;
import com.valmeto.project.repository.shared.exceptions.ProjectRepoUncheckedException;
import com.valmeto.rtm.metadata.ReferenceTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * E is the handle type the LookupBuilder uses for a transformation; txHandle holds the one that
 * receives variable ports and supplies their name prefix.
 */
public class ExternalFunctionsVisitor <E> implements IVisitor<Set<UserDefinedFunction>> {
    
    /**
     * Chooses between a value lookup and an existence test; EXISTS passes no default value and
     * uses a cache key that leaves out the return column.
     */
    private enum Lookup { LOOKUP, EXISTS };
        
    /**
     * Distinct UDFs in first-seen order; it stays null until init creates it.
     */
    private Set<UserDefinedFunction> resultSet = null;
    /**
     * Only init sets this, and nothing here resets it, so every add* call made after the first
     * init is ignored, while visitNode, getResult and getLookupFunctionRefs throw until init has
     * run.
     */
    private boolean  finalized = false;
    
    /**
     * Class name used to query repository sessions for UDF objects.
     */
    private static final String UDFCLASSNAME  = UserDefinedFunction.class.getCanonicalName();
    /**
     * Every node position is an offset into this text, and every sub-expression and constant token
     * is cut from it.
     */
    private String originalExpression = null;
    private LookupBuilder<E> lookupBldr = null;
    private List<IProjectRepoSession> sessions = null;
    /**
     * Keyed by the upper-cased name so lookups ignore case; a name not found here is searched in
     * the repository sessions.
     */
    private Map<String, DataSourceOperation> dataSourceObjects = null;
    private Map<String, UserDefinedFunction> udfs = null;
    /**
     * Keys are upper-cased port or mapping variable names; getSubTreeExpr puts the value in
     * parentheses in place of the reference.
     */
    private Map<String, String> operandReplacementMap = null;
    /**
     * Last suffix number taken for a generated variable port name; initLookupMaps resets it.
     */
    private int varPortSuffixRunningCount = 0;
    /**
     * Upper-cased key built from table, return column and sorted input columns, mapped to the
     * transformation name; built lazily by initLookupMaps.
     */
    private Map<String, String> lookupMap = null;
    /**
     * Maps the text of a raw lookup call to its IIF wrapper, so identical lookups with defaults
     * share one variable port.
     */
    private Map<String, String> variablePortMap = null;
    /**
     * Upper-cased key built from table and sorted input columns, so an exists test can reuse any
     * lookup transformation over the same inputs whatever its return column.
     */
    private Map<String, String> existsMap = null;
    
    private E txHandle = null;

    /**
     * One pending text replacement: the span startPos to endPos of originalExpression is replaced
     * by newExpression.
     */
    public class LookupFunctionRef implements Comparable<LookupFunctionRef> {
        String oldExpression;
        String newExpression;
        int startPos;
        int endPos;
        public LookupFunctionRef(String _oldExpr, String _newExpr, int _start, int _end) {
            oldExpression = _oldExpr;
            newExpression = _newExpr;
            startPos = _start;
            endPos = _end;
        }
        
        /**
         * Reversed order: a larger start position compares as smaller, so the queue polls the
         * rightmost span first, and equal starts compare equal.
         */
        @Override
        public int compareTo(LookupFunctionRef r) {
            if (this.startPos > r.startPos) { 
                return -1;
            } else if (this.startPos < r.startPos) {
                return 1;
            } else {
                return 0;
            }
        }
    }
    
    /**
     * Holds only outermost lookup and exists spans; a nested call is merged into the newExpression
     * of the span that encloses it.
     */
    PriorityQueue<LookupFunctionRef> lookupFunctionRefs = null;

    /**
     * A variable port to add to the transformation: its generated name, the precision, scale and
     * type of the return column, and in newExpression the lookup call that feeds it.
     */
    public class VariablePortRef  {
        String name;
        int precision;
        int scale;
        Type type;
        String oldExpression;
        String newExpression;
        int startPos;
        int endPos;
        public VariablePortRef(String _name, int _precision, int _scale, Type _type, String _oldExpr, String _newExpr, int _start, int _end) {
            name = _name;
            precision = _precision;
            scale = _scale;
            type = _type;
            oldExpression = _oldExpr;
            newExpression = _newExpr;
            startPos = _start;
            endPos = _end;
        }
    }
    
    /**
     * Filled while visiting and passed to the builder by getRewrittenExpression.
     */
    List<VariablePortRef> variablePortRefs = null;
    
    public ExternalFunctionsVisitor() {
        sessions = new ArrayList<IProjectRepoSession>();
        dataSourceObjects = new HashMap<String, DataSourceOperation>();
        udfs = new HashMap<String, UserDefinedFunction>();
        lookupFunctionRefs = new PriorityQueue<LookupFunctionRef>();
        variablePortRefs = new ArrayList<VariablePortRef>();
        operandReplacementMap = new HashMap<String, String>();
    }
    
    /**
     * Set this before any lookup is visited, because initLookupMaps and getVariablePortName ask
     * the builder for this handle's name and fields.
     */
    public void initTxForVariablePort(E txHndl) {
        txHandle = txHndl;
    }
    
    public void initLookupBuilder(LookupBuilder<E> lookupBuilder) {
        lookupBldr = lookupBuilder;
    }
    
    /**
     * Sessions are searched in the order they were added; a session added after init is dropped.
     */
    public synchronized void addRepoService(IProjectRepoSession lookupProjectSession)
    {
        if(!finalized) {
            sessions.add(lookupProjectSession);
        }
    }
    
    public synchronized void addDSO(DataSourceOperation dso)
    {
        if(!finalized) {
            // A later DSO whose name matches ignoring case replaces the earlier one.
            dataSourceObjects.put(dso.getName().toUpperCase(), dso);
        }
    }

    public synchronized void addUserDefinedFunction(UserDefinedFunction udf)
    {
        if(!finalized) {
            // Keyed by the upper-cased name, so a later UDF with the same name replaces the
            // earlier one.
            udfs.put(udf.getName().toUpperCase(), udf);
        }
    }

    public synchronized void addOperandSubstitution(String oldStr, String newStr) {
        if(!finalized) {
            // Only the key is upper-cased; the replacement text is stored as given.
            operandReplacementMap.put(oldStr.toUpperCase(), newStr);
        }
    }
    
    /**
     * The first method to be called by any class that uses this as a visitor.
     * Subsequent nodes can be visited after this is called.
     */
    public boolean init(String exprStr) {
        
        // Setting lookupMap to null makes the next lookup call initLookupMaps, which rebuilds the
        // caches from the builder's current lookups, including any that earlier expressions
        // created.
        if (lookupMap != null) {
            lookupMap.clear();
            lookupMap = null;
        }
        if (existsMap != null) {
            existsMap.clear();
            lookupMap = null;
        }
        if (variablePortMap != null) {
            variablePortMap.clear();
            variablePortMap = null;
        }
        // Variable ports that getRewrittenExpression has not yet passed to the builder are
        // discarded here.
        lookupFunctionRefs.clear();
        variablePortRefs.clear();
        
        // A LinkedHashSet keeps the order in which UDFs first appear and drops repeats.
        resultSet = new LinkedHashSet<UserDefinedFunction>();
        originalExpression = exprStr;
        finalized = true;
        return true;
    }

    /**
     * The result of this visitor.
     * @return set of distinct UserDefinedFunction objects in the expression.
     */
    @Override
    public Set<UserDefinedFunction> getResult() {
        if (!finalized) {
            throw new IllegalStateException("Failed to get List of UserDefinedFunctions from the expression until visitor is initialized.");
        }
        return resultSet;
    }
    
    /**
     * Returns a queue of all lookup/exists function expressions found, ordered by descending start position.
     * @return queue of lookup/exists function expression objects found in the expression.
     */
    public PriorityQueue<LookupFunctionRef> getLookupFunctionRefs() {
        if (!finalized) {
            throw new IllegalStateException("Failed to parse. Cannot return lookup function reference list until visitor is initialized.");
        }
        // Returns the live queue rather than a copy, so polling it removes the replacements that
        // getRewrittenExpression relies on.
        return lookupFunctionRefs;
    }
    
    
    /**
     * Returns the rewritten expression
     * @return new expression where lookup references have been replaced by expressions to call the appropriate lookup.
     */
    public String getRewrittenExpression() {
        // Variable ports are registered with the builder on the first call only; a
        // CheckedException from the builder is rethrown unchecked.
        if (!variablePortRefs.isEmpty()) {
            for (VariablePortRef portRef : variablePortRefs) {
                // The builder must be set whenever a variable port was queued.
                assert(lookupBldr != null);
                try {
                    lookupBldr.addVariable(txHandle, portRef.name, portRef.precision, portRef.scale, portRef.type, portRef.newExpression);
                } catch (CheckedException e) {
                    throw new UncheckedException(e);
                }
            }
            variablePortRefs.clear();
        }
        
        // A copy of the queue is drained by poll, so a second call returns the same expression.
        StringBuilder expressionBuf = new StringBuilder(originalExpression);
        LookupFunctionRef replacement = null;
        PriorityQueue<LookupFunctionRef> replacements = new PriorityQueue<LookupFunctionRef>(lookupFunctionRefs);
        
        while((replacement=replacements.poll()) != null) {
            // Because spans come out right to left, each replace changes only text after the spans
            // still waiting. For example, with spans 4 to 10 and 15 to 30 in a 30-character
            // string, 15 to 30 is replaced first and 4 to 10 keeps its original offsets.
            expressionBuf.replace(replacement.startPos, replacement.endPos, replacement.newExpression);
        }

        return expressionBuf.toString();
    }

    public boolean visitNode(INodeMetadata node) {
        if (!finalized) {
            throw new IllegalStateException("Failed to parse the expression. Cannot visit nodes until initialized.");
        }
        
        boolean status = true;
        NodeType nodeType = node.getType();
        
        // Only external-function and macro nodes matter; every other node returns true and changes
        // nothing.
        if (nodeType == NodeType.ExtFunc) {
            if (node.getExtFuncName().equalsIgnoreCase("lookup")) {
                List<INodeMetadataImpl> childNodes = new ArrayList<INodeMetadataImpl>();
                for (int count = 0; count < node.getNumChildren(); count++) {
                    childNodes.add((INodeMetadataImpl)node.getChild(count));
                }
                // The two-argument form lookup(table, value) targets a reference table; otherwise
                // the form is lookup(dso, returnColumn, default, col1, val1, ...).
                if (node.getNumChildren() == 2) {
                    status = processReferenceTableLookup(node,childNodes);
                } else {
                    status = processSourceTableLookup(node,childNodes);
                }
            } else if (node.getExtFuncName().equalsIgnoreCase("exists")) {
                List<INodeMetadataImpl> childNodes = new ArrayList<INodeMetadataImpl>();
                for (int count = 0; count < node.getNumChildren(); count++) {
                    childNodes.add((INodeMetadataImpl)node.getChild(count));
                }
                // The two-argument form exists(table, value) targets a reference table; otherwise
                // the form is exists(dso, col1, val1, ...).
                if (node.getNumChildren() == 2) {
                    status = processReferenceTableExist(node,childNodes);
                } else {
                    status = processSourceTableExist(node,childNodes);
                }
            }
        } else if (nodeType == NodeType.Macro) {
            // Macros always leave the status true, even when no UDF is found.
            processUDF(node);
        }
        
        return status;
    }
    
    private void processUDF(INodeMetadata node) {
        String macroName =  node.getNodeToken();
        // The prefix check is case-sensitive; the rest of the token is the UDF name, which is
        // matched ignoring case.
        if (macroName.startsWith(":UDF.")) {
            UserDefinedFunction udf = getUDF(macroName.substring(":UDF.".length()));
            if (udf != null) {
                // Caching a UDF found in the repository means later references to it skip the
                // repository search.
                udfs.put(udf.getName().toUpperCase(),udf);
                resultSet.add(udf);
            }
        }
    }

    
    /**
     * Returns false when no transformation can be found or created, leaving that lookup
     * unrewritten in the expression.
     */
    private boolean processReferenceTableLookup(INodeMetadata node, List<INodeMetadataImpl> childNodes) {
        String lookupTxName = createLookupTransformationForReferenceTable(node, childNodes, Lookup.LOOKUP);
        if (lookupTxName == null) {
            return false;
        }

        // Add to replacement mappings now
        String valueToBeSearched = getSubTreeExpr(childNodes.get(1));
        // For a transformation LKP_A and the value text IN_ID this builds :LKP.LKP_A(IN_ID).
        String lookupExpr = ":LKP."+lookupTxName + "(" +valueToBeSearched+ ")";
        String variablePortExpr = lookupExpr;
        
        String sdoName = getNodeTokenValue(childNodes.get(0));
        // The table is fetched again; it cannot be missing here, because creating the
        // transformation succeeded only after finding it.
        ReferenceTable refTable = getReferenceTable(sdoName.toUpperCase());
        Column retColumn = refTable.getValidColumn();
        String defaultRetVal = refTable.getDefaultValueLiteral();
        // A non-empty default is quoted as a string literal, so N/A becomes 'N/A'.
        if (defaultRetVal != null && defaultRetVal.length() > 0) {
            defaultRetVal = "'"+ defaultRetVal + "'";
            // check if use variable port to update the lookup expression
            variablePortExpr = variablePortMap.get(lookupExpr);
            if (variablePortExpr == null) {
                String variablePortName = getVariablePortName();
                // For port TX@@@VarPort3 and default 'N/A' this builds IIF(ISNULL(TX@@@VarPort3),
                // 'N/A', TX@@@VarPort3).
                variablePortExpr = "IIF(ISNULL("+variablePortName+"), "+defaultRetVal+", "+variablePortName+")";
                variablePortMap.put(lookupExpr, variablePortExpr);

                // Maps the return column's type from the table's type system to the platform type
                // system for the port.
                Type retColType = DirectMapUtils.INSTANCE.findBestDataType(refTable.getReadRelationalDSO().getTypeSystem(),
                        (DataType)retColumn.getType(),Platform.typesystem);
                // The port is fed by the raw lookup call and covers the whole lookup node.
                variablePortRefs.add(new VariablePortRef(variablePortName, (int)retColumn.getPrecision(),retColumn.getScale(),retColType, getSubTreeExpr(node), lookupExpr,node.getPosBegin(),node.getPosEnd()));
            }
        }
        // Both queues receive the wrapper when there is a default, and the bare lookup call when
        // there is none.
        updateVariablePortReferenceQueue(node, variablePortExpr);

        // update ref queue
        updateLookupFunctionReferenceQueue(node, variablePortExpr);
        return true;
    }
    
    private boolean processReferenceTableExist(INodeMetadata node, List<INodeMetadataImpl> childNodes) {
        String lookupTxName = createLookupTransformationForReferenceTable(node, childNodes, Lookup.EXISTS);
        if (lookupTxName == null) {
            return false;
        }

        // Add to replacement mappings now
        String valueToBeSearched = getSubTreeExpr(childNodes.get(1));
        // Existence becomes a null test on the lookup result; no default value or variable port is
        // involved.
        String existExpr = "NOT ISNULL(:LKP."+lookupTxName + "(" +valueToBeSearched+ "))";
        updateVariablePortReferenceQueue(node, existExpr);
        updateLookupFunctionReferenceQueue(node, existExpr);
        return true;
    }
    
    private String createLookupTransformationForReferenceTable(INodeMetadata node, List<INodeMetadataImpl> childNodes, Lookup lookupFnc) {
        String lookupTxName = null;
        
        // The first argument must be a constant naming the reference table.
        assert(childNodes.get(0).getType() == NodeType.Const);
        String sdoName = getNodeTokenValue(childNodes.get(0));
        ReferenceTable refTable = getReferenceTable(sdoName.toUpperCase());
        ReadRelationalDataSourceOperation lookupDSO = refTable == null ? null : refTable.getReadRelationalDSO();
        // Null when the table is not found or has no read operation; the caller then reports
        // false.
        if (lookupDSO == null) {
            return null;
        }

        Column retColumn = refTable.getValidColumn();
        assert(retColumn != null);

        SortedSet<String> inputColNameSortedSet = new TreeSet<String>();
        assert(lookupDSO.getRelationalFields().size() > 0);
        // With several fields, the single input column is the first field not bound to the return
        // column; with one field, that field is both input and return.
        if (lookupDSO.getRelationalFields().size() > 1) {
            for(RelationalField field: lookupDSO.getRelationalFields()) {
                if (!field.getColumn().equals(retColumn)) {
                    inputColNameSortedSet.add(field.getName());
                    break;
                }
            }
        } else {
            inputColNameSortedSet.add((lookupDSO.getRelationalFields().get(0)).getName());
        }
        
        // An existence test passes an empty default to the builder.
        String defaultRetValue = (lookupFnc == Lookup.EXISTS) ? "" : refTable.getDefaultValueLiteral();
        
        /* Get the lookup from cache, if available. If not in cache, create it.*/
        if (lookupFnc == Lookup.LOOKUP) {
            lookupTxName = getLookupTransformationForLookup(sdoName, retColumn.getName(), inputColNameSortedSet);
        } else if (lookupFnc == Lookup.EXISTS) {
            lookupTxName = getLookupTransformationForExists(sdoName, inputColNameSortedSet);
        }
        if (lookupTxName == null) {
            // A table with several fields gets an SQL override that pairs the return column with
            // each field in turn. For table T, return column V and fields A and B it gives SELECT
            // V, A from T UNION ALL SELECT V, B from T.
            if (lookupDSO.getRelationalFields().size() > 1) {
                String sqlOverride = null;
                String tableName = lookupDSO.getName();
                for(RelationalField field: lookupDSO.getRelationalFields()) {
                    String sqlStmt = "SELECT " + retColumn.getName() +", "+ field.getName() + " from " + tableName;
                    if (sqlOverride == null) {
                        sqlOverride = sqlStmt;
                    } else {
                        sqlOverride += " UNION ALL " + sqlStmt;
                    }
                }
                try {
                    lookupTxName = lookupBldr.addUnconnectedLookup(lookupDSO, retColumn.getName(), defaultRetValue, inputColNameSortedSet, sqlOverride);
                } catch (CheckedException e) {
                    return null;
                }
            } else {
                try {
                    lookupTxName = lookupBldr.addUnconnectedLookup(lookupDSO, retColumn.getName(), defaultRetValue, inputColNameSortedSet);
                } catch (CheckedException e) {
                    return null;
                }
            }
                
            // An empty name from the builder counts as failure.
            if (lookupTxName == null || lookupTxName.length() == 0) {
                return null;
            }
            // A new transformation is cached under both its lookup key and its exists key.
            updateLookupMaps(lookupTxName, sdoName, retColumn.getName(), inputColNameSortedSet);
        }

        return lookupTxName;
    }

    /**
     * Looks up a field by name, ignoring case, in the DSO's read signature. Returns null when
     * there is no read capability or no field matches, and throws when there is not exactly one
     * output group.
     */
    private StructuralFeature getFeatureFromDSO(DataSourceOperation dso, String column) {

        ReadCapability readCapability = DSOUtilsImpl.getInstance().getReadSignature(dso);
        if (readCapability != null) {
            List<DataAccessGroup> groups = readCapability.getOutGroups();
            if (groups.size() != 1) {
                throw new IllegalArgumentException("Variable semantics have only been defined for DSOs with a single-group read capability");
            }
            for (StructuralFeature field : groups.get(0).getGroupType().getFeatures()) {
                if (field.getName().equalsIgnoreCase(column)) {
                    return field;
                }
            }
        }
        return null;
    }

    private boolean processSourceTableLookup(INodeMetadata node, List<INodeMetadataImpl> childNodes) {
        // Filled by createLookupTransformationForSourceTable with the value nodes in sorted column
        // order, which matches the transformation's input order.
        List<INodeMetadataImpl> rearrangedValueNodes = new ArrayList<INodeMetadataImpl>();

        String lookupTxName = createLookupTransformationForSourceTable(node, childNodes, rearrangedValueNodes, Lookup.LOOKUP);
        if (lookupTxName == null) {
            return false;
        }
        
        // Add to replacement mappings now
        String lookupExpr = ":LKP."+lookupTxName + "(";
        // Pairs given as (B, vb, A, va) sort to A, B, so the call becomes :LKP.name(va,vb).
        for(int count=0; count < rearrangedValueNodes.size();count++) {
            if (count+1 == rearrangedValueNodes.size()) {
                lookupExpr += getSubTreeExpr(rearrangedValueNodes.get(count)) + ")";
            } else {
                lookupExpr += getSubTreeExpr(rearrangedValueNodes.get(count)) + ",";
            }
        }
        
        String variablePortExpr = lookupExpr;
        // Here the unquoted token only tests whether a default was given; an empty '' means the
        // call is not wrapped.
        String defaultRetVal = getNodeTokenValue(childNodes.get(2));
        if (defaultRetVal != null && defaultRetVal.length() > 0) {

            // The raw source text, quotes included, is used so that a string literal default stays
            // a literal in the IIF.
            defaultRetVal = (originalExpression.substring(childNodes.get(2).getPosBegin(), childNodes.get(2).getPosEnd())).trim();

            variablePortExpr = variablePortMap.get(lookupExpr);
            if (variablePortExpr == null) {
                String variablePortName = getVariablePortName();
                String sdoName = getNodeTokenValue(childNodes.get(0));
                DataSourceOperation lookupDSO = getDSO(sdoName);
                String retColName = getNodeTokenValue(childNodes.get(1));
                // The port takes its precision, scale and type from the return column's feature in
                // the DSO's read signature.
                StructuralFeature retFeature = getFeatureFromDSO(lookupDSO, retColName);

                variablePortExpr = "IIF(ISNULL("+variablePortName+"), "+defaultRetVal+", "+variablePortName+")";
                variablePortMap.put(lookupExpr, variablePortExpr);
                
                variablePortRefs.add(new VariablePortRef(variablePortName, retFeature.getPrecision(),retFeature.getScale(),retFeature.getType(), getSubTreeExpr(node), lookupExpr,node.getPosBegin(),node.getPosEnd()));
            }
        }
        updateVariablePortReferenceQueue(node, variablePortExpr);
        
        // update ref queue
        updateLookupFunctionReferenceQueue(node, variablePortExpr);
        return true;
    }

    private boolean processSourceTableExist(INodeMetadata node, List<INodeMetadataImpl> childNodes) {
        List<INodeMetadataImpl> rearrangedValueNodes = new ArrayList<INodeMetadataImpl>();

        String lookupTxName = createLookupTransformationForSourceTable(node, childNodes, rearrangedValueNodes, Lookup.EXISTS);
        if (lookupTxName == null) {
            return false;
        }
        
        // Add to replacement mappings now
        String existExpr = "NOT ISNULL(:LKP."+lookupTxName + "(";
        for(int count=0; count < rearrangedValueNodes.size();count++) {
            if (count+1 == rearrangedValueNodes.size()) {
                existExpr += getSubTreeExpr(rearrangedValueNodes.get(count)) + "))";
            } else {
                existExpr += getSubTreeExpr(rearrangedValueNodes.get(count)) + ",";
            }
        }
        
        // update ref queue
        updateVariablePortReferenceQueue(node, existExpr);
        updateLookupFunctionReferenceQueue(node, existExpr);
        return true;
    }
    
    /**
     * Fills the sorted column set and the reordered value nodes, then returns a cached or newly
     * created transformation name, or null on failure.
     */
    private String createLookupTransformationForSourceTable(INodeMetadata node, List<INodeMetadataImpl> childNodes, List<INodeMetadataImpl> rearrangedValueNodes, Lookup lookupFnc) {
        String lookupTxName = null;
        String retColName = null;
        String defaultRetVal = null;
        
        assert(childNodes.get(0).getType() == NodeType.Const);
        String sdoName = getNodeTokenValue(childNodes.get(0));
        
        SortedSet<String> lookupColNameSortedSet = new TreeSet<String>();
        assert(childNodes.size() >= 3);
        // For EXISTS, there is no return column argument
        if (lookupFnc == Lookup.LOOKUP) {
            // For LOOKUP the column/value pairs start after the dso, return column and default
            // arguments.
            prepareSortedLookupColumnSet(childNodes, 3, lookupColNameSortedSet, rearrangedValueNodes);
            assert(childNodes.get(1).getType() == NodeType.Const);
                retColName = getNodeTokenValue(childNodes.get(1));
            defaultRetVal = getNodeTokenValue(childNodes.get(2));
            lookupTxName = getLookupTransformationForLookup(sdoName, retColName, lookupColNameSortedSet);
        } else {
            // For EXISTS the column/value pairs start right after the dso argument.
            prepareSortedLookupColumnSet(childNodes, 1, lookupColNameSortedSet, rearrangedValueNodes);
            lookupTxName = getLookupTransformationForExists(sdoName, lookupColNameSortedSet);
            if (lookupTxName == null) {
                // A new exists transformation returns its first sorted input column and has an
                // empty default.
                retColName = lookupColNameSortedSet.first();
                defaultRetVal = "";
            }
        }
        if (lookupTxName == null) {
            // Registered DSOs are checked first, then the repository.
            DataSourceOperation lookupDSO = getDSO(sdoName);
            if (lookupDSO == null) {
                return null;
            }

            try {
                lookupTxName = lookupBldr.addUnconnectedLookup(lookupDSO, retColName, defaultRetVal, lookupColNameSortedSet);
            } catch (CheckedException e) {
                return null;
            }
            if (lookupTxName == null || lookupTxName.length() == 0) {
                return null;
            }
            updateLookupMaps(lookupTxName, sdoName, retColName, lookupColNameSortedSet);
        } 
        return lookupTxName;
    }
    
    /**
     * Puts the value nodes in the order of the sorted column names. When a column name repeats,
     * its last value wins and the column appears once.
     */
    private void reArrangeValueNodes(SortedSet<String> lookupColNameSortedSet, List<INodeMetadataImpl> childNodes,
            List<INodeMetadataImpl> rearrangedValueNodes, int lookupColStartCount) {
        Map<String, INodeMetadataImpl> lookupColumnAndValuePairMap = new HashMap<String, INodeMetadataImpl>();
        // Arguments must come in name/value pairs; an unpaired trailing name makes the value
        // access go out of range.
        for (int colStartCount = lookupColStartCount; colStartCount < childNodes.size();colStartCount=colStartCount+2) {
            String lookupColName = getNodeTokenValue(childNodes.get(colStartCount));
            INodeMetadataImpl lookupValueNode = childNodes.get(colStartCount+1);
            lookupColumnAndValuePairMap.put(lookupColName, lookupValueNode);
        }
        for (String lookupCol : lookupColNameSortedSet) {
            INodeMetadataImpl lookupValueNode = lookupColumnAndValuePairMap.get(lookupCol);
            rearrangedValueNodes.add(lookupValueNode);
        }
    }
    
    /**
     * Returns the same set it was given, now holding the constant column names taken from every
     * pair.
     */
    private SortedSet<String> prepareSortedLookupColumnSet(List<INodeMetadataImpl> childNodes, int lookupColStartCount,SortedSet<String> lookupColNameSortedSet,List<INodeMetadataImpl> rearrangedValueNodes) {

        for (int count = lookupColStartCount; count < childNodes.size();count = count+2) {
            assert(childNodes.get(count).getType() == NodeType.Const);
            String lookupColName = getNodeTokenValue(childNodes.get(count));
            lookupColNameSortedSet.add(lookupColName);
        }
        reArrangeValueNodes(lookupColNameSortedSet, childNodes,rearrangedValueNodes, lookupColStartCount);
        return lookupColNameSortedSet;
    }
    
    private void updateLookupMaps(String lookupTxName, String dataObj, String retCol, SortedSet<String> lookupCols) {
        String lookupTblKey = prepareLookupKey(dataObj, retCol, lookupCols);
        assert(lookupMap != null);
        // Both keys are upper-cased so cache hits ignore case.
        lookupMap.put(lookupTblKey.toUpperCase(), lookupTxName);
        
        String existsTblKey = prepareExistsKey(dataObj, lookupCols);
        assert(existsMap != null);
        existsMap.put(existsTblKey.toUpperCase(), lookupTxName);
    }
    
    private String getLookupTransformationForLookup(String dataObj, String retCol, SortedSet<String> lookupCols) {
        // The caches are built lazily on the first lookup after init.
        if (lookupMap == null) {
            initLookupMaps();
        }
        
        String lookupTblKey = prepareLookupKey(dataObj, retCol, lookupCols);
        String lookupTxName = null;
        if (lookupMap.containsKey(lookupTblKey.toUpperCase())) {
            lookupTxName = lookupMap.get(lookupTblKey.toUpperCase());
        }
        return lookupTxName;
    }
    
    private String getLookupTransformationForExists(String dataObj, SortedSet<String> lookupCols) {
        // Only lookupMap is tested, but initLookupMaps builds existsMap and variablePortMap along
        // with it.
        if (lookupMap == null) {
            initLookupMaps();
        }
        
        String lookupTblKey = prepareExistsKey(dataObj, lookupCols);
        String lookupTxName = null;
        if (existsMap.containsKey(lookupTblKey.toUpperCase())) {
            lookupTxName = existsMap.get(lookupTblKey.toUpperCase());
        }
        return lookupTxName;
    }
    
    /**
     * Seeds the caches from the builder's existing unconnected lookups so that their
     * transformations are reused rather than duplicated.
     */
    private void initLookupMaps() {
        lookupMap = new HashMap<String, String>(8);
        existsMap = new HashMap<String, String>(8);
        variablePortMap = new HashMap<String, String>(8);
        varPortSuffixRunningCount = 0;
        
        if (lookupBldr != null) {
            List<E> lookups = lookupBldr.getUnconnectedLookups();
            if (lookups != null) {
                for(E lookup : lookups) {
                    LookupBuilder.LookupInfo lookupTxInfo = lookupBldr.populateLookupData(lookup);
                    String lookupTblKey  = prepareLookupKey(lookupTxInfo.lookupTable, lookupTxInfo.returnElement, lookupTxInfo.inputCols);
                    lookupMap.put(lookupTblKey.toUpperCase(), lookupTxInfo.lookupName);
                    String existsTblKey  = prepareExistsKey(lookupTxInfo.lookupTable, lookupTxInfo.inputCols);
                    existsMap.put(existsTblKey.toUpperCase(), lookupTxInfo.lookupName);
                }
            }
        }

        // Probes for the first unused port number, then steps the counter back so that
        // getVariablePortName's pre-increment tries that number first. If VarPort1 and VarPort2
        // exist, the probe stops at 3, the counter drops back to 2, and the next port name is
        // VarPort3.
        String variablePortName = null;
        do {
            variablePortName = lookupBldr.getTxName(txHandle) + "@@@VarPort" + String.valueOf(++varPortSuffixRunningCount);
        } while (lookupBldr.hasTxField(txHandle, variablePortName));
        varPortSuffixRunningCount--;
    }
    
    private String prepareExistsKey(String dataObj, SortedSet<String> cols) {
        StringBuilder hashStringBldr = new StringBuilder();
        hashStringBldr.append(dataObj);
        for(Iterator<String> colIterator = cols.iterator(); colIterator.hasNext();) {
            hashStringBldr.append("@@@");
            hashStringBldr.append(colIterator.next());
        }
        return hashStringBldr.toString();
    }
    
    private String prepareLookupKey(String dataObj, String retCol, SortedSet<String> cols) {
        StringBuilder hashStringBldr = new StringBuilder();
        hashStringBldr.append(dataObj).
            append("@@@").
            append(retCol).
            append("@@@");
        for(Iterator<String> colIterator = cols.iterator(); colIterator.hasNext();) {
            hashStringBldr.append("@@@");
            hashStringBldr.append(colIterator.next());
        }
        return hashStringBldr.toString();
    }
    
    /**
     * A DSO found in the repository is not cached, so the next miss searches again.
     */
    private synchronized DataSourceOperation getDSO(String name) {
        if(dataSourceObjects.containsKey(name.toUpperCase())) {
            return dataSourceObjects.get(name.toUpperCase());
        }
        return getDSOFromRepository(name);
    }
    
    /**
     * Pre-increments and probes until the transformation has no field of that name, leaving the
     * counter at the number it chose.
     */
    private String getVariablePortName() {
        String variablePortName = null;
        do {
            variablePortName = lookupBldr.getTxName(txHandle) + "@@@VarPort" + String.valueOf(++varPortSuffixRunningCount);
        } while (lookupBldr.hasTxField(txHandle, variablePortName));
        return variablePortName;
    }
    
    /**
     * Registered UDFs are checked first, then the repository by the UDF class name.
     */
    private synchronized UserDefinedFunction getUDF(String name) {
        if(udfs.containsKey(name.toUpperCase())) {
            return udfs.get(name.toUpperCase());
        }
        return getObjectFromRepository(name, UDFCLASSNAME);
    }

    /**
     * Not cached; each call searches every session.
     */
    private synchronized ReferenceTable getReferenceTable(String name) {
        return getObjectFromRepository(name, ReferenceTable.class.getCanonicalName());
    }
    
    /**
     * Searches session by session: first the DSOs held under each data source, then top-level
     * DSOs. The first match whose deep fetch is not null wins, and repository exceptions are
     * rethrown unchecked.
     */
    private synchronized <T> T getDSOFromRepository(String name) {
        String dsClassName = DataSource.class.getCanonicalName();
        String dsoClassName = DataSourceOperation.class.getCanonicalName();
        try
        {
            for (IProjectRepoSession session : sessions) {
                Set<IObjectSummary> allDSSummaries = session.listChildrenByType(dsClassName, true);
                for (IObjectSummary dsSummary : allDSSummaries) {
                
                    Set<IObjectSummary> allDSOSummaries = session.listAggregatorChildrenByType(dsoClassName,dsSummary.getIdentity(),dsSummary.getMetaClassName());
                    for (IObjectSummary dsoSummary : allDSOSummaries)
                    {
                        if (name.equalsIgnoreCase(dsoSummary.getName()))
                        {
                            String identityString = dsoSummary.getIdentity();
                            Object object = session.deepFetchObjectByIdentity(identityString, dsoClassName);
                            // A summary whose fetch yields null is skipped, and the search goes
                            // on.
                            if (object == null)
                            {
                                continue;
                            }
                            return (T)object;
                        }
                    }
                }

                // Additional check on top level content.
                Set<IObjectSummary> allDSOSummaries = session.listChildrenByType(dsoClassName, true);
                for (IObjectSummary dsoSummary : allDSOSummaries)
                {
                    if (name.equalsIgnoreCase(dsoSummary.getName()))
                    {
                        String identityString = dsoSummary.getIdentity();
                        Object object = session.deepFetchObjectByIdentity(identityString, dsoClassName);
                        if (object == null)
                        {
                            continue;
                        }
                        return (T)object;
                    }
                }
            }
            return null;
        }
        catch (ProjectRepoException pre)
        {
            throw new ProjectRepoUncheckedException(pre);
        }
    }
        
    /**
     * Returns the first object of the given class whose name matches ignoring case and whose deep
     * fetch is not null, looking through sessions in order.
     */
    private synchronized <T> T getObjectFromRepository(String name, String className)
    {
        try
        {
            for (IProjectRepoSession session : sessions) {
                Set<IObjectSummary> allSummaries = session.listChildrenByType(className,true);
                for (IObjectSummary summary : allSummaries)
                {
                    if (name.equalsIgnoreCase(summary.getName()))
                    {
                        String identityString = summary.getIdentity();
                        Object object = session.deepFetchObjectByIdentity(identityString, className);
                        if (object == null)
                        {
                            continue;
                        }
                        return (T)object;
                    }
                }
            }

            return null;
        }
        catch (ProjectRepoException pre)
        {
            throw new ProjectRepoUncheckedException(pre);
        }
    }
    
    /**
     * A port or mapping variable with a registered substitution yields that text in parentheses,
     * so IN_X mapped to a+b gives (a+b). Any other node yields its trimmed source text.
     */
    protected String getSubTreeExpr(INodeMetadata node) { 
        String constValue = null;
        NodeType nodeType = node.getType();
        
        if (nodeType == NodeType.PortVar || nodeType == NodeType.MapVar) {
            constValue = node.getRefName();
            if (operandReplacementMap.containsKey(constValue.toUpperCase())) {
                return "(" + operandReplacementMap.get(constValue.toUpperCase())+")";
            }
        }
        
        constValue = (originalExpression.substring(node.getPosBegin(), node.getPosEnd())).trim();
        return constValue;
    }
    
    /**
     * Constants lose one leading and one trailing quote, so 'EMP' becomes EMP; other nodes return
     * their trimmed source text unchanged.
     */
    private String getNodeTokenValue(INodeMetadata node) {
        if (node.getType() == NodeType.Const) {
            String constValue = (originalExpression.substring(node.getPosBegin(), node.getPosEnd())).trim();
            if (constValue.startsWith("'")) {
                constValue = constValue.substring(constValue.indexOf("'")+1);
            }
            if (constValue.endsWith("'")) {
                constValue = constValue.substring(0,constValue.lastIndexOf("'"));
            }
            return constValue;
        }
        return (originalExpression.substring(node.getPosBegin(), node.getPosEnd())).trim();
    }

    /*
     * Handle overlapping substitutions for variable port reference.
     */
    private void updateVariablePortReferenceQueue(INodeMetadata node, String lookupExpr) {
        String oldSubExpression = getSubTreeExpr(node);
        Iterator<VariablePortRef> itr = variablePortRefs.iterator();
        while(itr.hasNext()) {
            VariablePortRef variablePort = itr.next();
            // Only a port whose span strictly encloses this node, starting before it and ending
            // after it, is patched.
            if (variablePort.startPos >= node.getPosBegin() || variablePort.endPos <= node.getPosEnd()) {
                continue;
            } else {
                // current expr is embedded in previous expr
                // substitute in the new expr with the new scheme
                // newExpr <= newExpr + sep + lookupExpr.substring(origExpr) + sep + newExpr
                int startPos = variablePort.newExpression.indexOf(oldSubExpression);
                if (startPos != -1) {
                    StringBuffer newExprIter = new StringBuffer();
                    int beginPostSubstToken = startPos + oldSubExpression.length();
                    if (startPos > 0) {
                        newExprIter.append(variablePort.newExpression.substring(0, startPos));
                    }
                    newExprIter.append(lookupExpr);
                    if (beginPostSubstToken < variablePort.newExpression.length()) {
                        newExprIter.append(variablePort.newExpression.substring(beginPostSubstToken));
                    }
                    variablePort.newExpression = newExprIter.toString();
                }
                // Only the first enclosing port found is patched.
                break;
            }
        }
    }
    
    /*
     * Maintains sorted priority queue of lookup function refences so that they can be rewritten at once.
     */    
    private void updateLookupFunctionReferenceQueue(INodeMetadata node, String lookupExpr) {
        String oldSubExpression = getSubTreeExpr(node);
        
        boolean outerLookup = true;
        Iterator<LookupFunctionRef> itr = lookupFunctionRefs.iterator();
        
        while(itr.hasNext()) {
            LookupFunctionRef lookupFnc = itr.next();
            // Queued spans that start at or after this node, or end at or before its end, are
            // skipped; only a span strictly enclosing the node is patched.
            if (lookupFnc.startPos >= node.getPosBegin() || lookupFnc.endPos <= node.getPosEnd()) {
                continue;
            } else {
                // current expr is embedded in previous expr
                // substitute in the new expr with the new scheme
                // newExpr <= newExpr + sep + lookupExpr.substring(origExpr) + sep + newExpr
                int startPos = lookupFnc.newExpression.indexOf(oldSubExpression);
                if (startPos != -1) {
                    StringBuffer newExprIter = new StringBuffer();
                    int beginPostSubstToken = startPos + oldSubExpression.length();
                    if (startPos > 0) {
                        newExprIter.append(lookupFnc.newExpression.substring(0, startPos));
                    }
                    newExprIter.append(lookupExpr);
                    if (beginPostSubstToken < lookupFnc.newExpression.length()) {
                        newExprIter.append(lookupFnc.newExpression.substring(beginPostSubstToken));
                    }
                    lookupFnc.newExpression = newExprIter.toString();
                }
                // A nested call is merged into its enclosing span and not queued separately, which
                // keeps the queued spans from overlapping.
                outerLookup = false;
                break;
            }
        }
        if (outerLookup) {
            lookupFunctionRefs.add(new LookupFunctionRef(oldSubExpression, lookupExpr, node.getPosBegin(), node.getPosEnd()));
        }
    }
}
