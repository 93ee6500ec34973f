/*
 * Drives the conversion of a mapping spec by calling MappingBuilder and tracking the widgets it
 * gets back. After validation an empty mapping is created and each source becomes an available
 * input widget. Join conditions replace pairs of inputs with joiners, and the first filter
 * condition or field definition merges any inputs that remain by joining on constant fields. Field
 * definitions feed a single expression widget named after the target, from which the target's
 * fields are then linked, while functions are converted separately, dependencies first, and cached
 * per function.
 */
package com.valmeto.platform.utils.mappingspecconverterimpl;

import com.valmeto.metadata.common.datasourceoperation.DataSourceOperation;
import com.valmeto.metadata.common.mappingspec.Definition;
import com.valmeto.metadata.common.mappingspec.ExpressionDefinition;
import com.valmeto.metadata.common.mappingspec.FieldDefinitionTransform;
import com.valmeto.metadata.common.mappingspec.FilterCondition;
import com.valmeto.metadata.common.mappingspec.JoinCondition;
import com.valmeto.metadata.common.mappingspec.MappingSpec;
import com.valmeto.metadata.common.mappingspec.PassthroughDefinition;
import com.valmeto.metadata.common.mappingspec.Source;
import com.valmeto.metadata.common.mappingspec.SourceField;
import com.valmeto.metadata.common.mappingspec.Target;
import com.valmeto.metadata.common.mappingspec.TargetField;
import com.valmeto.metadata.common.typesystem.DataType;
import com.valmeto.metadata.common.udf.UserDefinedFunction;
import com.valmeto.metadata.seed.platform.Platform;
import com.valmeto.platform.utils.mappingspecconverter.MappingspecconverterMsg;
import com.valmeto.project.repository.client.IProjectRepoSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *         common utility class responsible for building the mapping using the
 *         MappingBuilder interface responsible for abstracting the actual type
 *         of mapping, which gets generated as an output of the process
 *
 * @param <E>
 */

public final class MappingDesigner<E> {

    public static final Logger  LOGGER                        = Logger
                                                                      .getLogger(MappingDesigner.class
                                                                              .getName());

    private MappingBuilder<E>   mappingBuilder;
    /**
     * Converted form of each function as returned by buildUDF; a key is added only after all of
     * that function's dependencies are already keys.
     */
    private Map<UserDefinedFunction, Object> udfMap = new HashMap<UserDefinedFunction, Object>();

    private List<IProjectRepoSession> sessions = new ArrayList<IProjectRepoSession>();
    
    public void addRepoSession(IProjectRepoSession session) {
        sessions.add(session);
    }
    
    /**
     * Returns the live list, so callers see and can change the designer's sessions.
     */
    public List<IProjectRepoSession> getRepoSessions() {
        return sessions;
    }
    
    private List<DataSourceOperation> dataSourceOperations = new ArrayList<DataSourceOperation>();
    
    public void addDSO(DataSourceOperation dso) {
        dataSourceOperations.add(dso);
    }
    
    /**
     * Like getRepoSessions, hands out the list itself rather than a copy.
     */
    public List<DataSourceOperation> getDSO() {
        return dataSourceOperations;
    }

    /**
     * Widgets still open as inputs: sources are added, joins and filters replace the widgets they
     * consume, and filter and field definition steps first reduce the list to one. The expression
     * widget is fed from this list but never added to it.
     */
    private List<E>             availableInputWidgets         = new ArrayList<E>();
    /**
     * Maps each source name to the widget that currently contains that source, starting with its
     * own source widget and repointed to each joiner that absorbs it.
     */
    private Map<String, E> sourcejoinerMap = new HashMap<String, E>();
    private E                   targetWidget                  = null;
    /**
     * Created lazily by the first field definition, then shared by all later ones and by the
     * target links.
     */
    private E                   expressionWidget              = null;

    /**
     * Resets the global suffix counter, so names made during this designer's run start again at
     * Intermediate1.
     */
    public MappingDesigner(MappingBuilder<E> bldr) {
        ConverterUtils.initRunningCount();
        this.mappingBuilder = bldr;
    }
    
    public E getExpressionTransformation() {
        return expressionWidget;
    }
    
    /**
     * Returns null for a function that processUDF has not converted.
     */
    public Object getConvertedUDF(UserDefinedFunction function) {
        if (udfMap.containsKey(function)) {
            return udfMap.get(function);
        }
        return null;
    }
    
    /**
     * Copies the values into a new list whose order follows the HashMap and is not defined.
     */
    public List<Object> getConvertedUDFList() {
        List<Object> convertedUDFs = new ArrayList<Object>();
        for (Object convertedUDF: udfMap.values()) {
            convertedUDFs.add(convertedUDF);
        }
        return convertedUDFs;
    }

    public Object getConvertedMappingObject() {
        return mappingBuilder.getConvertedMappingObject();
    }

    /**
     * Depth-first conversion with an explicit stack: a top already in udfMap is popped, a top with
     * unconverted dependencies stays while those are pushed above it, and a top whose dependencies
     * are all converted is built, stored and popped. Example: A depends on B and C, B on C; the
     * stack goes A, then A B C, C is built, then B, then A, and a function reached twice is built
     * once.
     */
    public void processUDF(UserDefinedFunction function) throws InvalidMappingSpecException, MappingSpecConverterException {
        Stack<UserDefinedFunction> runningUDFStack = new Stack<UserDefinedFunction>();
        runningUDFStack.add(function);
        while (!runningUDFStack.isEmpty()) {
            UserDefinedFunction top = runningUDFStack.peek();
            if (udfMap.containsKey(top)) {
                runningUDFStack.pop();
                continue;
            }
            List<UserDefinedFunction> dependentUDFsNotInMap = getDependentUDFsNotInMap(top);
            if (dependentUDFsNotInMap.isEmpty()) {
                Object convertedUDF = mappingBuilder.buildUDF(top, this);
                udfMap.put(top, convertedUDF);
                runningUDFStack.pop();
            } else {
                for (UserDefinedFunction dependentUDFNotInMap: dependentUDFsNotInMap) {
                    runningUDFStack.push(dependentUDFNotInMap);                    
                }
            }
        }
    }
    
    /**
     * Only direct dependencies are checked; deeper ones are found when each of these reaches the
     * top of the stack.
     */
    private List<UserDefinedFunction> getDependentUDFsNotInMap(UserDefinedFunction function) {
        List<UserDefinedFunction> dependentUDFsNotInMap = new ArrayList<UserDefinedFunction>();
        for (UserDefinedFunction dependentFunction: function.getDependentFunctions()) {
            if (!udfMap.containsKey(dependentFunction)) {
                dependentUDFsNotInMap.add(dependentFunction);
            }
        }
        return dependentUDFsNotInMap;
    }

    public void processMappingSpec(MappingSpec mappingSpecInstance)
            throws InvalidMappingSpecException, MappingSpecConverterException {

        // Validation comes first, so an invalid spec throws before the builder creates anything.
        validateMappingSpec(mappingSpecInstance);

        // start with empty map
        this.mappingBuilder.createEmptyMapping(mappingSpecInstance);
    }

    public void processMappingSpecSource(Source source)
            throws InvalidMappingSpecException, MappingSpecConverterException {

        // get the mapping widget instance for Mapping Spec Source
        // Add entry to the map for future reference
        // add this as available input
        E createdSourceWidget = this.mappingBuilder
                .createSourceInMapping(source);
        // The source starts as its own available input and its own entry in the source map.
        this.availableInputWidgets.add(createdSourceWidget);
        this.sourcejoinerMap.put(source.getName(), createdSourceWidget);
    }

    /**
     * Links every target field from expressionWidget, which only processFieldDefinitionTransform
     * sets, so that step must have run first. Fields without a transform, or whose definition is
     * neither passthrough nor expression, get no link.
     */
    public void processMappingSpecTarget(Target target)
            throws InvalidMappingSpecException, MappingSpecConverterException {

        // get the mapping widget instance for Mapping Spec Target
        this.targetWidget = this.mappingBuilder
                .createTargetInMapping(target);

        // make assumption that all the target fields are linked
        // links coming from expression widget
        for (TargetField field : target.getTargetFields()) {

            FieldDefinitionTransform transform = field
                    .getFieldDefinitionTransform();

            if (transform != null) {

                Definition definition = transform.getDefinition();

                if (definition instanceof PassthroughDefinition) {

                    // Passthrough fields are linked by their mangled source name, e.g. source
                    // Orders and field ID give Orders@@@ID, to the transform's target field.
                    String mangledFieldName = ConverterUtils
                            .getMangledName(
                                    ((PassthroughDefinition) definition)
                                            .getSourceField().getSource()
                                            .getName(),
                                    ((PassthroughDefinition) definition)
                                            .getSourceField().getName());
                    this.mappingBuilder.linkField(this.expressionWidget,
                            mangledFieldName, this.targetWidget, transform
                                    .getTargetField().getName());
                } else if (definition instanceof ExpressionDefinition) {

                    // Uses the same target@@@field name under which
                    // processFieldDefinitionTransform created the output field.
                    String expressionFieldName = ConverterUtils.getMangledName(
                            target.getName(), transform.getTargetField()
                                    .getName());
                    this.mappingBuilder.linkField(this.expressionWidget,
                            expressionFieldName, this.targetWidget, transform.getTargetField()
                            .getName());
                }
            }
        }

    }

    /**
     * Joins are tracked through sourcejoinerMap, so a condition between two sources already inside
     * the same joiner only adds to that joiner. Example with sources A, B, C: A-B creates J1 and
     * maps A and B to J1; B-C joins J1 with C into J2 and maps all three to J2; a later A-C finds
     * J2 on both sides and adds its condition to J2.
     */
    public void processJoinCondition(JoinCondition joinCondition)
            throws MappingSpecConverterException, InvalidMappingSpecException {

        // look up the widget each source has currently been joined into
         E leftWidget = getFinalJoinedWidget(joinCondition.getLeftField()
                 .getSource().getName());
         E rightWidget = getFinalJoinedWidget(joinCondition
                 .getRightField().getSource().getName());

        String leftMangledField = ConverterUtils.getMangledName(joinCondition
                .getLeftField().getSource().getName(), joinCondition
                .getLeftField().getName());
        String rightMangledField = ConverterUtils.getMangledName(joinCondition
                .getRightField().getSource().getName(), joinCondition
                .getRightField().getName());

        // if leftWidget and rightWidget are same then add the join condition to
        // that widget
        if (leftWidget.equals(rightWidget)) {
            this.mappingBuilder
                    .addJoinConditionToJoinerWidget(leftWidget,
                            leftMangledField, rightMangledField);
        } else {
            // else add a joiner and update all available input widgets that are
            // being used to get joined
            // left widget -> right widget
            String joinerWidgetName = ConverterUtils.PREFIX_JOINER + ConverterUtils.makeUniqueSuffix();
            E joinerWidget = this.mappingBuilder
                    .joinWidgets(joinerWidgetName, leftWidget,
                            rightWidget, leftMangledField, rightMangledField);

            // Both inputs are consumed by the joiner, which takes their place as a single
            // available input.
            if (this.availableInputWidgets.contains(leftWidget)) {
                this.availableInputWidgets.remove(leftWidget);
            }
            if (this.availableInputWidgets.contains(rightWidget)) {
                this.availableInputWidgets.remove(rightWidget);
            }

            this.availableInputWidgets.add(joinerWidget);
            // update the source joiner map
            updateSourceJoinerMap(leftWidget, joinerWidget);
            updateSourceJoinerMap(rightWidget, joinerWidget);
        }

    }
    
    /**
     * Filters apply to the single merged input: when it is already a filter, the condition is
     * added to it, so consecutive conditions share one widget; otherwise a new FIL_ widget is
     * created and replaces the input.
     */
    public void processFilterCondition(FilterCondition filterCondition) throws MappingSpecConverterException, InvalidMappingSpecException {
        
        // join all available Input Widgets
        if (this.availableInputWidgets.size() > 1) {
            joinAllInputWidgets();
        }
        
        // The assert is evaluated only when assertions are enabled.
        assert this.availableInputWidgets.size() == 1;
        
        E inputWidget = this.availableInputWidgets.get(0);
        if (this.mappingBuilder.getWidgetType(inputWidget) ==
               WidgetType.Filter) {
            this.mappingBuilder.addFilterConditionToFilterWidget(inputWidget, filterCondition, this);
        } else {
            // add a filter transformation
            String filterWidgetName = ConverterUtils.PREFIX_FILTER + ConverterUtils.makeUniqueSuffix();
            E filterWidget = this.mappingBuilder
                    .addFilterWidget(filterWidgetName, inputWidget, filterCondition, this);
            this.availableInputWidgets.remove(inputWidget);
            this.availableInputWidgets.add(filterWidget);
        }
    }

    /**
     * Every field definition shares one expression widget, named EXP_ plus the target name and fed
     * by the merged input. Only expression definitions add an output field; passthrough ones add
     * nothing here and are linked from the expression widget in processMappingSpecTarget.
     */
    public void processFieldDefinitionTransform(FieldDefinitionTransform transform)
            throws InvalidMappingSpecException, MappingSpecConverterException {

        // join all available Input Widgets
        if (this.availableInputWidgets.size() > 1) {
            joinAllInputWidgets();
        }

        // check whether expression widget is associated already
        if (this.expressionWidget == null) {
            // if not add a expression transformation
            assert this.availableInputWidgets.size() == 1;
            String expressionWidgetName = ConverterUtils.PREFIX_EXPRESSION + 
                    this.mappingBuilder.getMappingSpec().getTarget().getName();
            this.expressionWidget = this.mappingBuilder
                    .addExpressionWidget(expressionWidgetName,
                            this.availableInputWidgets.get(0));
        }

        
        if (transform.getDefinition() instanceof ExpressionDefinition) {
            // create this field in expression as an output field
            String expressionFieldName = ConverterUtils.getMangledName(this.mappingBuilder
                    .getMappingSpec().getTarget().getName(), transform.getTargetField()
                    .getName());

            // get expression
            assert (transform.getTargetField().getType() instanceof DataType);
            // The output field is named target@@@field, e.g. target Customers and field NAME give
            // Customers@@@NAME, and takes its type, scale and precision from the target field
            // along with the definition's expression and description.
            this.mappingBuilder.addOutputFieldToExpressionWidget(
                    this.expressionWidget,
                    expressionFieldName,
                    (DataType) transform.getTargetField()
                            .getType(),
                    transform.getTargetField().getScale(),
                    transform
                            .getTargetField().getPrecision(),
                    ((ExpressionDefinition) transform.getDefinition())
                            .getExpression(),
                    ((ExpressionDefinition) transform.getDefinition())
                            .getDescription(), this);

        }
    }

    // ------------------- INTERNAL METHODS ----------------

    private void joinAllInputWidgets() throws InvalidMappingSpecException, MappingSpecConverterException {

        // Each pass joins the first two inputs and appends the joiner, so n inputs take n-1 passes
        // and leave one. Example with A, B, C: A and B become J1, leaving C, J1; then C and J1
        // become J2.
        while (this.availableInputWidgets.size() > 1) {

            E leftWidget = this.availableInputWidgets.get(0);
            E rightWidget = this.availableInputWidgets.get(1);
            
            // add a constant field on each side to join on
            String constExpression = "1";
            // The inputs share no join field, so each side gets its own expression widget with an
            // integer constant 1 (precision 10, scale 0), and the joiner matches on those
            // constants, which are equal on every row. Right after a reset the names are
            // EXP_Intermediate1 with field Intermediate1@@@Const, EXP_Intermediate2 with
            // Intermediate2@@@Const, and JNR_Intermediate3.
            String leftExpressionWidgetName = ConverterUtils.PREFIX_EXPRESSION + ConverterUtils.makeUniqueSuffix();
            E leftExpressionWidget = this.mappingBuilder
                    .addExpressionWidget(leftExpressionWidgetName, leftWidget);
            // Stripping the EXP_ prefix leaves the widget suffix, so the field has the same
            // source@@@field shape as getMangledName output.
            String leftConstFieldName = leftExpressionWidgetName.substring(ConverterUtils.PREFIX_EXPRESSION.length()) + "@@@" + "Const";
            String leftConstField = this.mappingBuilder.addOutputFieldToExpressionWidget(leftExpressionWidget, leftConstFieldName, 
            		Platform.integerDT, 0, 10, constExpression, null, this);
            
            String rightExpressionWidgetName = ConverterUtils.PREFIX_EXPRESSION + ConverterUtils.makeUniqueSuffix();
            E rightExpressionWidget = this.mappingBuilder
                    .addExpressionWidget(rightExpressionWidgetName, rightWidget);
            String rightConstFieldName = rightExpressionWidgetName.substring(ConverterUtils.PREFIX_EXPRESSION.length()) + "@@@" + "Const";
            String rightConstField = this.mappingBuilder.addOutputFieldToExpressionWidget(rightExpressionWidget, rightConstFieldName, 
            		Platform.integerDT, 0, 10, constExpression, null, this);
            
            // add a joiner transformation with left and right
            String joinerWidgetName = ConverterUtils.PREFIX_JOINER + ConverterUtils.makeUniqueSuffix();
            // The join uses the field names returned by the builder, not the requested ones.
            E joinerWidget = this.mappingBuilder.joinWidgets(
                    joinerWidgetName, leftExpressionWidget, rightExpressionWidget, leftConstField, rightConstField);

            // the constant fields are only needed as join inputs
            this.mappingBuilder.modifyFieldAsInputOnly(joinerWidget, leftConstField);
            this.mappingBuilder.modifyFieldAsInputOnly(joinerWidget, rightConstField);
            // update the joiner map
            updateSourceJoinerMap(leftWidget, joinerWidget);
            updateSourceJoinerMap(rightWidget, joinerWidget);
            
            // change entries in available input
            // remove left and right
            // add new joined widget
            this.availableInputWidgets.remove(leftWidget);
            this.availableInputWidgets.remove(rightWidget);
            this.availableInputWidgets.add(joinerWidget);
        }

    }

    /**
     * Returns null for a source name that processMappingSpecSource never registered.
     */
    private E getFinalJoinedWidget(String source) {
        if (this.sourcejoinerMap.containsKey(source)) {
            return this.sourcejoinerMap.get(source);
        } else return null;
    }

    /**
     * Repoints every source whose current widget is the participant, which may be several sources
     * when the participant is an earlier joiner. Putting an existing key only replaces its value,
     * so the entry-set iteration is not disturbed.
     */
    private void updateSourceJoinerMap(E participatingWidget, E joinerWidget) {
        Set<Map.Entry<String, E>> sourceJoinerMapSet = sourcejoinerMap
                .entrySet();

        for (Map.Entry<String, E> sourceJoinerMapEntry : sourceJoinerMapSet) {
            if (sourceJoinerMapEntry.getValue().equals(participatingWidget)) {
                sourcejoinerMap.put(sourceJoinerMapEntry.getKey(), joinerWidget);
            }
        }

    }

    private void validateMappingSpec(MappingSpec mapSpec)
            throws InvalidMappingSpecException {
        // Ensure that the mapping spec has source defined
        if (mapSpec.getSources().size() == 0) {
            throw new InvalidMappingSpecException(
                    MappingspecconverterMsg.MAPPINGSPEC_VALIDATION_message_EXCEPTION,
                    "Mapping spec without source is unacceptable");
        }

        // Ensure that there are no two sources which has same Field names
        Set<String> transientNameSet = new HashSet<String>();
        // Names are compared across sources only: a source's names are added to the set after all
        // of them are checked, so a name repeated inside one source passes. A bare field name is
        // also what ConverterUtils.reWriteExpression maps to a source's mangled name.
        for (Source source : mapSpec.getSources()) {
            for (SourceField srcField : source.getSourceFields()) {
                if (transientNameSet.contains(srcField.getName())) {
                    throw new InvalidMappingSpecException(
                            MappingspecconverterMsg.MAPPINGSPEC_VALIDATION_message_EXCEPTION,
                            "Field with name " + srcField.getName() + " is "
                                    + "present in more than one source");
                }
            }
            for (SourceField srcField : source.getSourceFields()) {
                transientNameSet.add(srcField.getName());
            }
        }

        // Ensure that Target is specified in mapping spec
        if (mapSpec.getTarget() == null) {
            throw new InvalidMappingSpecException(
                    MappingspecconverterMsg.MAPPINGSPEC_VALIDATION_message_EXCEPTION,
                    "Mapping Spec without target is not allowed");
        }

        // Ensure that Target has fields specified in MappingSpec
        if (mapSpec.getTarget().getTargetFields() == null
                || (mapSpec.getTarget().getTargetFields().isEmpty())) {
            throw new InvalidMappingSpecException(
                    MappingspecconverterMsg.MAPPINGSPEC_VALIDATION_message_EXCEPTION,
                    "Target defined in the MappingSpec does not have any field associated with it");
        }

        // Ensure that there exists at-least one transform
        if (mapSpec.getTransforms() == null
                || (mapSpec.getTransforms().isEmpty())) {
            throw new InvalidMappingSpecException(
                    MappingspecconverterMsg.MAPPINGSPEC_VALIDATION_message_EXCEPTION,
                    "No Transform has been defined on any of the target field");
        }

        // a target field without a transform is allowed;
        // only log a warning for it
        for (TargetField tgtField : mapSpec.getTarget().getTargetFields()) {
            if (tgtField.getFieldDefinitionTransform() == null) {
                LOGGER.log(Level.WARNING, "Field " + tgtField.getName()
                        + " does not specify how it is linked");
            }
        }
    }

}
