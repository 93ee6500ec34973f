package com.valmeto.platform.utils.namerefresolver.impl;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.imf.icore.IProperty;
import com.valmeto.imf.utils.DefaultTraversalHandler;
import com.valmeto.imf.utils.ObjectTraverser;
import com.valmeto.imf.utils.ObjectTraversorException;
import com.valmeto.metadata.common.annotation.NameReference;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datarecord.View;
import com.valmeto.platform.utils.namerefresolver.NameRefTransformer;
import com.valmeto.platform.utils.namerefresolver.NameResolutionException;
import com.valmeto.platform.utils.namerefresolver.NamerefresolverMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of name reference transformer.
 * 
 */
public class NameRefTransformerImpl
    implements NameRefTransformer
{

    /**
     * Property key used by strategy contributions to declare the strategy type.
     */
    public static final String STRATEGY_TYPE_PROP_KEY = "com.valmeto.metadata.common.annotation.strategytype";

    /**
     * Map of registered strategies keyed by type.
     */
    private Map<String, NameRefTransformStrategy> strategyMap = 
        new HashMap<String, NameRefTransformStrategy>();
    
    /**
     * Factory for class analyses and property rules.
     */
    private FactoryHelper factoryHelper = FactoryHelperImpl.getInstance();

    /**
     * {@inheritDoc}
     */
    @Override
    public void resolveNames(List<Object> modelObjects)
        throws NameResolutionException
    {

        // Create handler
        NameRefHandler handler = new NameRefHandler();

        // Create traverser
        ObjectTraverser traversor = new ObjectTraverser();

        // For each object, call the handler
        for (Object nextObject : modelObjects)
        {

            // Wrap with proper exception types
            try
            {
                // One handler serves every object in the list, so the visited set, the class
                // analyses and the strategy contexts carry over from one root object to the next.
                traversor.traverse(nextObject, handler);
            }
            catch (NameResolutionException exp)
            {
                // No need to wrap
                throw exp;
            }
            catch (ObjectTraversorException exp)
            {
                // For wrapping
                String objectName = "TODO!!!";
                // Only the class name is known here. The object name is never read from the
                // object, so the named message is always the one chosen.
                String className = IMFRuntime.getInstance().getIObjectInfo(nextObject).getIClass().getQualifiedName();

                // objectName is a non-null literal at this point, so this branch is always taken.
                if (objectName != null)
                {
                    throw new NameResolutionException(
                        exp,
                        NamerefresolverMsg.NAMEREFRESOLVER_objname_objclass_NAMED_UNKNOWN_EXCEPTION,
                        objectName,
                        className);
                }
                else
                {
                    throw new NameResolutionException(
                        exp,
                        NamerefresolverMsg.NAMEREFRESOLVER_objclass_UNNAMED_UNKNOWN_EXCEPTION,
                        className);
                }
            } // Catch ObjectTraversorException
        } // For each object to bind
    } // resolveNames(List<Object>)

    /**
     * Get a resolution strategy.
     * 
     * @param strategyType
     *            type of the strategy to look up.
     * @param contextObject
     *            The context object that will cause the strategy to be
     *            resolved. Used only for error reporting.
     * @param objectName
     *            The name of the context object, if it is available. Used only
     *            for error reporting.
     * @param sourceIProperty
     *            The source property that specifies the name reference.
     *            Used only for error reporting.
     * @param destIProperty
     *            The destination property that receives the name being resolved
     *            into a reference. Used only for error reporting.
     * @return the strategy instance that matches the strategy type.
     * @exception NameResolutionException
     *                thrown to indicate that the strategy could not be
     *                resolved.
     */
    private NameRefTransformStrategy getStrategy(
        String strategyType,
        IObjectInfo contextObject,
        String objectName,
        IProperty sourceIProperty,
        IProperty destIProperty)
        throws NameResolutionException
    {

        // The return value
        NameRefTransformStrategy retVal = null;

        // Synchronize access to the strategy map
        synchronized (this.strategyMap)
        {

            // Look up strategy from strategy map
            retVal = this.strategyMap.get(strategyType);

        }

        // If strategy not found, then throw an exception
        if (retVal == null)
        {

            // A null name picks the message variant without the name argument; the message
            // arguments otherwise match.
            if (objectName != null)
            {
                // The lookup fails when no strategy was bound under this type, which includes
                // bindings made after the lookup.
                throw new NameResolutionException(
                    NamerefresolverMsg.NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_strategytype_NAMED_STRATEGY_TYPE_NOT_FOUND_EXCEPTION,
                    objectName,
                    contextObject.getIClass().getQualifiedName(),
                    sourceIProperty.getName(),
                    destIProperty.getName(),
                    strategyType);
            }
            else
            {
                throw new NameResolutionException(
                    NamerefresolverMsg.NAMEREFRESOLVER_objclass_sourcepropname_destpropname_strategytype_UNNAMED_STRATEGY_TYPE_NOT_FOUND_EXCEPTION,
                    contextObject.getIClass().getQualifiedName(),
                    sourceIProperty.getName(),
                    destIProperty.getName(),
                    strategyType);
            }

        } // If the strategy is not found

        // Otherwise, return the strategy
        return retVal;

    } // getStrategy(String, IObjectInfo, String, IProperty, IProperty)

    /**
     * Takes an IClass and builds a class analysis for it. Looks up the
     * property bindings and creates the property rule instances.
     * 
     * @param objInfo
     *            The object being analyzed. Used only for error reporting.
     * @param objectName
     *            The name of the model object, if available.
     * @param clazz
     *            The IClass to analyze.
     * @return the ClassAnalysis instance that describes how properties are
     *         transformed.
     */
    private ClassAnalysis buildClassAnalysis(
        IObjectInfo objInfo,
        String objectName,
        IClass clazz)
        throws NameResolutionException
    {

        // Create the return value
        ClassAnalysis classAnalysis = this.getFactoryHelper().createClassAnalysis();

        // Iterate each IProperty of the class
        for (IProperty nextSourceProperty : clazz.getAllProperties())
        {

            // Check the annotations
            for (Object annotation : nextSourceProperty.getDeclaredAnnotations())
            {

                // Only interested in NameReference annotations
                if (annotation instanceof NameReference)
                {

                    // Cast to type it is
                    NameReference nameRef = (NameReference) annotation;

                    // Resolve the receiving property
                    IProperty nextDestProperty =
                        clazz.getProperty(nameRef.getReceivingPropertyName());

                    // If the receiving property could not be found, then throw
                    // an exception
                    if (nextDestProperty == null)
                    {

                        // Prepare the exception with proper parameters
                        if (objectName != null)
                        {
                            // This throws while the class is still being analyzed, so no analysis
                            // is cached for the class and the failure repeats for every later
                            // object of that class.
                            throw new NameResolutionException(
                                NamerefresolverMsg.NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_NAMED_DEST_PROP_NOT_FOUND_EXCEPTION,
                                objectName,
                                clazz.getQualifiedName(),
                                nextSourceProperty.getName(),
                                nameRef.getReceivingPropertyName());
                        }
                        else
                        {
                            throw new NameResolutionException(
                                NamerefresolverMsg.NAMEREFRESOLVER_objclass_sourcepropname_destpropname_UNNAMED_DEST_PROP_NOT_FOUND_EXCEPTION,
                                clazz.getQualifiedName(),
                                nextSourceProperty.getName(),
                                nameRef.getReceivingPropertyName());
                        }

                    } // If the receiving property could not be found

                    // Look up strategy.
                    NameRefTransformStrategy nextStrategy =
                        this.getStrategy(
                            nameRef.getType(),
                            objInfo,
                            objectName,
                            nextSourceProperty,
                            nextDestProperty);

                    // Create the property rule
                    IPropertyRule nextPropertyRule =
                        this.getFactoryHelper().createPropertyRule(
                            nameRef.getType(),
                            nextSourceProperty,
                            nextDestProperty,
                            nextStrategy);

                    // Add rule to class analysis
                    classAnalysis.getPropertyRules().add(nextPropertyRule);
                    
                } // If the annotation is a name reference

            } // For each annotation

        } // For each property of the class

        // Holds one rule per NameReference annotation, in property order, then annotation order. A
        // class with no such annotations gets an empty analysis, and that is cached too, so the
        // class is not scanned again.
        return classAnalysis;
        
    } // buildClassAnalysis(IObjectInfo, String, IClass)

    /**
     * Binds a new name transform strategy.
     * 
     * @param properties
     *            Properties associated with the binding. These properties
     *            describe what kinds of name references the strategy supports.
     * @param strategy
     *            reference to the new strategy to notify about.
     */
    public void bindTransformer(Map<String, String> properties, NameRefTransformStrategy strategy)
    {

        // Pull strategy type. Fail if missing
        String strategyType = properties.get(STRATEGY_TYPE_PROP_KEY);
        // Rejects both a missing key and an empty value, so every registered strategy has a
        // non-empty type.
        if (strategyType == null || strategyType.equals(""))
        {
            throw new com.valmeto.core.exception.IllegalArgumentException(
                NamerefresolverMsg.NAMEREFRESOLVER_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION,
                new Object[0]);
        }

        // Otherwise, synchronize to add to the strategy map
        synchronized (this.strategyMap)
        {

            // Fail if the strategy map already contains this strategy ID
            if (this.strategyMap.containsKey(strategyType))
            {
                // A type can be bound only once. A second binding fails and leaves the first in
                // place, because nothing here removes or replaces an entry.
                throw new com.valmeto.core.exception.IllegalArgumentException(
                    NamerefresolverMsg.NAMEREFRESOLVER_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION,
                    new Object[] { strategyType });
            }

            // Add the strategy to the map
            this.strategyMap.put(strategyType, strategy);

        } // Synchronize to modify strategy set

    } // bindTransformer(Map, NameRefTransformStrategy)

    /**
     * @return the factoryHelper
     */
    private FactoryHelper getFactoryHelper()
    {
        return this.factoryHelper;
    }

    /**
     * @param factoryHelper
     *            the factoryHelper to set
     */
    public void setFactoryHelper(FactoryHelper factoryHelper)
    {
        // Replacing the helper affects only analyses built afterwards; rules already cached in a
        // live handler keep the objects made by the old helper.
        this.factoryHelper = factoryHelper;
    }

    /**
     * Describes a mapping rule for resolving a property and switching
     * it to be a reference.
     */
    static class IPropertyRule
    {

        /**
         * Name of the strategy. Also keys the strategy's context object.
         */
        private final String strategyName;

        /**
         * The source property that supplies the name requiring resolution.
         */
        private final IProperty sourceProperty;

        /**
         * The destination property that receives the name being resolved
         * into a reference.
         */
        private final IProperty targetProperty;

        /**
         * The strategy instance to use for resolution.
         */
        private final NameRefTransformStrategy resolveStrategy;

        /**
         * Constructor.
         * 
         * @param strategyName
         *            Name of the strategy.
         * @param sourceProperty
         *            The source property.
         * @param targetProperty
         *            The target property.
         * @param resolveStrategy
         *            The strategy instance to use for this property.
         */
        IPropertyRule(String strategyName, IProperty sourceProperty, IProperty targetProperty, NameRefTransformStrategy resolveStrategy)
        {
            // The strategy name is the key into the handler's strategy context map, so rules with
            // the same name share one context object.
            this.strategyName = strategyName;
            this.sourceProperty = sourceProperty;
            this.targetProperty = targetProperty;
            this.resolveStrategy = resolveStrategy;

        } // IPropertyRule()

        /**
         * @return the strategyName
         */
        String getStrategyName()
        {
            return strategyName;
        }

        /**
         * @return the sourceProperty
         */
        IProperty getSourceProperty()
        {
            return sourceProperty;
        }

        /**
         * @return the targetProperty
         */
        IProperty getTargetProperty()
        {
            return targetProperty;
        }

        /**
         * @return the resolveStrategy
         */
        NameRefTransformStrategy getResolveStrategy()
        {
            return resolveStrategy;
        }

    } // IPropertyRule

    /**
     * Describes how to analyze a class.
     */
    static class ClassAnalysis
    {

        /**
         * Set of property analysis objects about how to resolve names.
         */
        private final List<IPropertyRule> propertyRules;

        /**
         * Constructor
         * 
         */
        ClassAnalysis()
        {
            // The list is mutable and handed out by the getter. Callers add rules straight into
            // it, and one instance may be shared by several classes.
            this.propertyRules = new ArrayList<IPropertyRule>();

        } // ClassAnalysis()

        /**
         * @return the propertyRules
         */
        List<IPropertyRule> getPropertyRules()
        {
            return propertyRules;
        }

    } // ClassAnalysis

    /**
     * Handler that responds to the traversal. For names, this handler looks up
     * and invokes the resolution strategy for the name.
     */
    class NameRefHandler
        extends DefaultTraversalHandler
    {

        /**
         * Collection of visited instances. Instances in it are skipped.
         */
        Set<IObjectInfo> visittedObjects = new HashSet<IObjectInfo>();

        /**
         * A map of the known IClass objects and the analysis that is relevant
         * for each.
         */
        Map<IClass, ClassAnalysis> knownIClasses = new HashMap<IClass, ClassAnalysis>();

        /**
         * Context object kept between calls of each strategy, keyed by strategy name.
         */
        Map<String, Object> strategyContextMap = new HashMap<String, Object>();

        /**
         * Constructor
         */
        public NameRefHandler()
        {
            // Register the fixed rules for tables and views
            this.doTemporaryHack();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onStartObject(IObjectInfo objInfo)
            throws ObjectTraversorException
        {

            // If this instance is recorded as visited, then skip it.
            if (this.visittedObjects.contains(objInfo))
            {
                // Nothing in this handler adds to the visited set, so this skip takes effect only
                // if something else fills it.
                return;
            }

            // Get object name, for error reporting only
            String objectName = null;
            // The name is read only when a "name" property exists and its type name ends in
            // "String"; otherwise it stays null and the unnamed message variants are used.
            IProperty nameProperty = objInfo.getIClass().getProperty("name");
            if (nameProperty != null && nameProperty.getType().getName().endsWith("String"))
            {
                objectName = (String) objInfo.get(nameProperty);
            }

            // Get the class and class analysis
            IClass clazz = objInfo.getIClass();
            // The cache is keyed by IClass and lives as long as the handler, so each class is
            // analyzed at most once per resolveNames call.
            ClassAnalysis classAnalysis = this.knownIClasses.get(clazz);

            // If the class is not known as analyzed, then analyze it
            if (classAnalysis == null)
            {
                // A NameResolutionException from the analysis is thrown straight out of
                // onStartObject.
                classAnalysis = buildClassAnalysis(objInfo, objectName, clazz);

                // Put analysis in the map
                this.knownIClasses.put(clazz, classAnalysis);

            } // If class analysis not known

            // Process all property rules
            for (IPropertyRule nextPropertyRule : classAnalysis.getPropertyRules())
            {

                // Decompose the next property rule
                String nextStrategyName = nextPropertyRule.getStrategyName();
                IProperty nextSourceProperty = nextPropertyRule.getSourceProperty();
                IProperty nextDestProperty = nextPropertyRule.getTargetProperty();
                NameRefTransformStrategy nextStrategy = nextPropertyRule.getResolveStrategy();
                if (nextStrategy == null)
                {
                    // A rule made while its strategy was unbound is looked up now, and fails as not found
                    nextStrategy = getStrategy(nextStrategyName, objInfo, objectName, nextSourceProperty, nextDestProperty);
                }

                // Wrap strategy operation in proper exception type
                try
                {
                    // Perform the name reference resolution
                    Object contextObject = this.strategyContextMap.get(nextStrategyName);
                    // The strategy returns the context object to keep for its next call. The first
                    // call for a strategy name receives null, and a null return is stored as null.
                    contextObject =
                        nextStrategy.doTransform(
                            objInfo,
                            nextSourceProperty,
                            nextDestProperty,
                            contextObject);
                    // The context is stored only after a successful call. On failure the exception
                    // ends the traversal and the map is left as it was.
                    this.strategyContextMap.put(nextStrategyName, contextObject);
                }
                catch (NameResolutionException exp)
                {
                    // Ensure exception is not wrapped further and propagated up
                    throw exp;
                }
                catch (Exception exp)
                {
                    // Otherwise, wrap and throw exception
                    if (objectName != null)
                    {
                        // Any other exception from the strategy, including a runtime exception, is
                        // wrapped with the object, class and property names so the failing rule
                        // can be identified.
                        throw new NameResolutionException(
                            exp,
                            NamerefresolverMsg.NAMEREFRESOLVER_objname_objclass_sourcepropname_destpropname_NAMED_GENERAL_EXCEPTION,
                            objectName,
                            clazz.getQualifiedName(),
                            nextSourceProperty.getName(),
                            nextDestProperty.getName());
                    }
                    else
                    {
                        throw new NameResolutionException(
                            exp,
                            NamerefresolverMsg.NAMEREFRESOLVER_objclass_sourcepropname_destpropname_UNNAMED_GENERAL_EXCEPTION,
                            clazz.getQualifiedName(),
                            nextSourceProperty.getName(),
                            nextDestProperty.getName());
                    }

                } // Catch general exception

            } // For each property rule

        } // onStartObject(IObjectInfo)

        /**
         * Registers a fixed analysis for tables and views that resolves the
         * connection name into a connection reference using the EDR strategy.
         * No name parsing of table properties is done.
         */
        private void doTemporaryHack()
        {

            // Local variable declarations
            IProperty sourceProp = null; // source property
            IProperty destProp = null;  // dest property
            NameRefTransformStrategy strategy = null; // strategy
            ClassAnalysis analysis = null; // analysis
            IPropertyRule rule = null; // rule

            // Handle tables
            analysis = NameRefTransformerImpl.this.getFactoryHelper().createClassAnalysis();
            // Table and View share one analysis instance. These entries are put in before
            // traversal, so buildClassAnalysis never runs for these two classes and their own
            // annotations are ignored.
            this.knownIClasses.put(Table.ICLASS, analysis);
            this.knownIClasses.put(View.ICLASS, analysis);
            sourceProp = RelationalRecord.Properties.CONNECTION_NAME;
            destProp = RelationalRecord.Properties.CONNECTION;
            synchronized (NameRefTransformerImpl.this.strategyMap)
            {
                // The strategy is looked up when the handler is built, not when it is used. If no
                // "EDR" strategy is bound yet, the rule holds null and onStartObject looks it up
                // through getStrategy instead.
                strategy = NameRefTransformerImpl.this.strategyMap.get("EDR");
            }
            // Uses the fixed "EDR" name, so these rules share their context object with every
            // other rule named "EDR".
            rule = NameRefTransformerImpl.this.getFactoryHelper().createPropertyRule("EDR", sourceProp, destProp, strategy);
            analysis.getPropertyRules().add(rule);
            
        } // doTemporaryHack
        
    } // NameRefHandler

} // NameRefTransformerImpl
