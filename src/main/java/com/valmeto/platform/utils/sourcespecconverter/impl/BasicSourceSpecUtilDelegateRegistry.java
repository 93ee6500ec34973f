package com.valmeto.platform.utils.sourcespecconverter.impl;

import com.valmeto.platform.utils.sourcespecconverter.SourcespecconverterMsg;
import com.valmeto.platform.utils.sourcespecconverter.cdo.CdoSignatureDelegate;
import com.valmeto.platform.utils.sourcespecconverter.cdo.CdoSourceSpecFactoryDelegate;
import com.valmeto.platform.utils.sourcespecconverter.dso.DsoSignatureDelegate;
import com.valmeto.platform.utils.sourcespecconverter.dso.DsoSourceSpecFactoryDelegate;
import com.valmeto.platform.utils.sourcespecconverter.file.FlatByteDataSourceSpecFactoryDelegate;
import com.valmeto.platform.utils.sourcespecconverter.mapplet.MappletSignatureDelegate;
import com.valmeto.platform.utils.sourcespecconverter.mapplet.MappletSourceSpecFactoryDelegate;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecSignatureDelegate;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceSpecUtilDelegateRegistry;
import com.valmeto.platform.utils.sourcespecconverter.plugin.ISourceableFactoryDelegate;
import com.valmeto.platform.utils.sourcespecconverter.reference.ReferenceTableSourceSpecFactoryDelegate;
import com.valmeto.platform.utils.sourcespecconverter.relational.RelationalDataSourceSpecFactoryDelegate;
import com.valmeto.platform.utils.sourcespecconverter.relational.TableSignatureDelegate;
import com.valmeto.platform.utils.sourcespecconverter.relational.TableSourceSpecFactoryDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * basic strategy registration manager only offers
 * registrations for the following types for conversion/signature building:
 * 
 * dso, cdo, table, relational data source, flat byte data source, mapplet and
 * reference table
 */
public class BasicSourceSpecUtilDelegateRegistry implements
        ISourceSpecUtilDelegateRegistry {

    /**
     * key for registration property specifying the DataSourceType that identifies a baseSourceableFactory registration)
     */
    public static final String SOURCEABLE_TYPE_PROP_KEY =
            "com.valmeto.platform.utils.sourcespecconverter.sourceableid";

    /**
     * key for registration property specifying the canonical class name of a SourceSpec implementation
     */
    public static final String SOURCE_SPEC_CLASS_PROP_KEY =
            "com.valmeto.platform.utils.sourcespecconverter.specclassname";

    /**
     * strategy map
     */
    private Map<String, ISourceableFactoryDelegate> sourceableStrategyMap =
            new HashMap<String, ISourceableFactoryDelegate>();

    /**
     * signature strategy map
     */
    private Map<String, ISourceSpecSignatureDelegate> signatureStrategyMap =
            new HashMap<String, ISourceSpecSignatureDelegate>();

    /**
     * constructor binds all distinct strategyTypes, i.e. this is *not*
     * using OSGI DS currently, registrations are bound from within
     * constructor.
     */
    public BasicSourceSpecUtilDelegateRegistry() {
        // create a re-usable properties structure
        Map<String, String> regProps = new HashMap<String, String>(4);

        // storage to use when instantiating & registering factory instances
        ISourceableFactoryDelegate sourceableDelegate = null;
        // The signature registrations below reuse regProps, so each block must clear it first or a
        // stale key would be read by the next bind call.
        ISourceSpecSignatureDelegate signatureDelegate = null;

        // DSOSourceSpec -> DsoSourceSpecFactoryDelegate
        // clear and set properties
        regProps.clear();
        // Keys are fully qualified class names held as strings, so a rename of the spec class
        // silently breaks lookup instead of failing to compile.
        regProps.put(SOURCEABLE_TYPE_PROP_KEY,
                "com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec");
        // instantiate and register
        sourceableDelegate = new DsoSourceSpecFactoryDelegate();
        // Binding throws on a duplicate key, so registering the same type twice makes the
        // constructor fail.
        this.bindSourceableFactoryDelegate(regProps, sourceableDelegate);

        // CDOSourceSpec -> CdoSourceSpecFactoryDelegate
        // clear and set properties
        regProps.clear();
        // Each sourceable key here must differ from the others; bindSourceableFactoryDelegate
        // rejects a repeat.
        regProps.put(SOURCEABLE_TYPE_PROP_KEY,
                "com.valmeto.metadata.common.sourcespec.dataobject.CDOSourceSpec");
        // instantiate and register
        sourceableDelegate = new CdoSourceSpecFactoryDelegate();
        this.bindSourceableFactoryDelegate(regProps, sourceableDelegate);

        // TableSourceSpec -> TableSourceSpecFactoryDelegate
        // clear and set properties
        regProps.clear();
        // Table and relational data source specs get separate delegates, so both keys are needed.
        regProps.put(SOURCEABLE_TYPE_PROP_KEY,
                "com.valmeto.metadata.relational.sourcespec.TableSourceSpec");
        // instantiate and register
        sourceableDelegate = new TableSourceSpecFactoryDelegate();
        this.bindSourceableFactoryDelegate(regProps, sourceableDelegate);

        // RelationalDataSourceSpec -> RelationalDataSourceSpecFactoryDelegate
        // clear and set properties
        regProps.clear();
        // Lookups match this string exactly; getSourceableFactoryDelegate returns null for a name
        // not listed here.
        regProps.put(SOURCEABLE_TYPE_PROP_KEY,
                "com.valmeto.metadata.relational.sourcespec.RelationalDataSourceSpec");
        // instantiate and register
        sourceableDelegate = new RelationalDataSourceSpecFactoryDelegate();
        this.bindSourceableFactoryDelegate(regProps, sourceableDelegate);

        // FlatByteDataSourceSpec -> FlatByteDataSourceSpecFactoryDelegate
        // clear and set properties
        regProps.clear();
        // This type has a factory delegate but no signature delegate below, so
        // getSignatureDelegate returns null for it.
        regProps.put(SOURCEABLE_TYPE_PROP_KEY,
                "com.valmeto.metadata.flatbyte.sourcespec.FlatByteDataSourceSpec");
        // instantiate and register
        sourceableDelegate = new FlatByteDataSourceSpecFactoryDelegate();
        this.bindSourceableFactoryDelegate(regProps, sourceableDelegate);

        // MappletSourceSpec -> MappletSourceSpecFactoryDelegate
        // clear and set properties
        regProps.clear();
        // Mapplet specs are registered in both maps, once here and once as a signature delegate
        // further down.
        regProps.put(SOURCEABLE_TYPE_PROP_KEY,
                "com.valmeto.metadata.common.sourcespec.mapplet.MappletSourceSpec");
        // instantiate and register
        sourceableDelegate = new MappletSourceSpecFactoryDelegate();
        this.bindSourceableFactoryDelegate(regProps, sourceableDelegate);

        // ReferenceTableSourceSpec -> ReferenceTableSourceSpecFactoryDelegate
        // clear and set properties
        regProps.clear();
        // Reference table specs have no signature delegate, so only conversion is offered for
        // them.
        regProps.put(SOURCEABLE_TYPE_PROP_KEY,
                "com.valmeto.metadata.referencetable.sourcespec.ReferenceTableSourceSpec");
        // instantiate and register
        sourceableDelegate = new ReferenceTableSourceSpecFactoryDelegate();
        this.bindSourceableFactoryDelegate(regProps, sourceableDelegate);

        // DSOSourceSpec -> DsoSignatureDelegate
        // clear and set properties
        regProps.clear();
        // Signature delegates are keyed by SOURCE_SPEC_CLASS_PROP_KEY; a sourceable key left in
        // regProps would be ignored by bindSignatureDelegate.
        regProps.put(
                SOURCE_SPEC_CLASS_PROP_KEY,
                "com.valmeto.metadata.common.sourcespec.datasourceoperation.DSOSourceSpec");
        // instantiate and register
        signatureDelegate = new DsoSignatureDelegate();
        // The signature map is separate from the sourceable map, so the same class name may appear
        // in both without counting as a duplicate.
        this.bindSignatureDelegate(regProps, signatureDelegate);

        // CDOSourceSpec -> CdoSignatureDelegate
        // clear and set properties
        regProps.clear();
        regProps.put(SOURCE_SPEC_CLASS_PROP_KEY,
                "com.valmeto.metadata.common.sourcespec.dataobject.CDOSourceSpec");
        // instantiate and register
        signatureDelegate = new CdoSignatureDelegate();
        this.bindSignatureDelegate(regProps, signatureDelegate);

        // TableSourceSpec -> TableSignatureDelegate
        // clear and set properties
        regProps.clear();
        regProps.put(SOURCE_SPEC_CLASS_PROP_KEY,
                "com.valmeto.metadata.relational.sourcespec.TableSourceSpec");
        // instantiate and register
        signatureDelegate = new TableSignatureDelegate();
        this.bindSignatureDelegate(regProps, signatureDelegate);

        // MappletSourceSpec -> MappletSignatureDelegate
        // clear and set properties
        regProps.clear();
        regProps.put(SOURCE_SPEC_CLASS_PROP_KEY,
                "com.valmeto.metadata.common.sourcespec.mapplet.MappletSourceSpec");
        // instantiate and register
        signatureDelegate = new MappletSignatureDelegate();
        this.bindSignatureDelegate(regProps, signatureDelegate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ISourceableFactoryDelegate getSourceableFactoryDelegate(
            String conversionId) {

        // Returns null when nothing is registered under conversionId; callers must handle that
        // case.
        ISourceableFactoryDelegate delegate;
        // Locks the same map the bind methods lock, so a read never observes a half-finished
        // registration.
        synchronized (this.sourceableStrategyMap) {
            delegate = this.sourceableStrategyMap.get(conversionId);

        }
        return delegate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ISourceSpecSignatureDelegate getSignatureDelegate(String conversionId) {
        // Returns null for unregistered ids, which includes the flat byte and reference table
        // specs.
        ISourceSpecSignatureDelegate delegate;
        synchronized (this.signatureStrategyMap) {
            delegate = this.signatureStrategyMap.get(conversionId);
        }
        return delegate;
    }

    /** bind a {@link ISourceableFactoryDelegate} implementation */
    @SuppressWarnings("unused")
    public void bindSourceableFactoryDelegate(
            Map<String, String> properties,
            ISourceableFactoryDelegate strategy) {
        // get the DataSourceType name specified by registration properties
        // NOTE that attempts to get a non-existent property will return a
        // null pointer
        String sourceSpecType = properties.get(SOURCEABLE_TYPE_PROP_KEY);

        // strategytype must be supplied (and not just an empty string)
        if (null == sourceSpecType || sourceSpecType.equals("")) {
            // Raised for a missing or empty key; the map is left unchanged.
            throw new com.valmeto.core.exception.IllegalArgumentException(
                    SourcespecconverterMsg.SOURCEABLE_FACTORY_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION,
                    new Object[0]);
        }

        // Check and insert sit under one lock, so two concurrent binds of the same key cannot both
        // succeed.
        synchronized (this.sourceableStrategyMap) {
            // check to see if the map already contains a mapping for this
            // strategy type, if so, throw
            // IllegalArgumentException
            if (this.sourceableStrategyMap.containsKey(sourceSpecType)) {
                // throw an exception about duplicate strategies
                throw new com.valmeto.core.exception.IllegalArgumentException(
                        SourcespecconverterMsg.SOURCEABLE_FACTORY_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION,
                        new Object[] { sourceSpecType });
            }

            // add the strategy to the map for persistence
            this.sourceableStrategyMap.put(sourceSpecType, strategy);
        }
    }

    /** bind a {@link ISourceSpecSignatureDelegate} implementation */
    @SuppressWarnings("unused")
    public void bindSignatureDelegate(Map<String, String> properties,
            ISourceSpecSignatureDelegate strategy) {
        // get the DataSourceType name specified by registration properties
        // NOTE that attempts to get a non-existent property will return a
        // null pointer
        String sourceSpecType = properties.get(SOURCE_SPEC_CLASS_PROP_KEY);

        // strategytype must be supplied (and not just an empty string)
        if (null == sourceSpecType || sourceSpecType.equals("")) {
            // Raised for a missing or empty key, before the map lock is taken.
            throw new com.valmeto.core.exception.IllegalArgumentException(
                    SourcespecconverterMsg.SOURCE_SPEC_SIGNATURE_DELEGATE_REGISTRATION_MISSING_STRATEGY_TYPE_EXCEPTION,
                    new Object[0]);
        }

        // Holding the lock across containsKey and put keeps the first registration and rejects any
        // later one for that key.
        synchronized (this.signatureStrategyMap) {
            // check to see if the map already contains a mapping for this
            // strategy type, if so, throw
            // IllegalArgumentException
            if (this.signatureStrategyMap.containsKey(sourceSpecType)) {
                // throw an exception about duplicate strategies
                throw new com.valmeto.core.exception.IllegalArgumentException(
                        SourcespecconverterMsg.SOURCE_SPEC_SIGNATURE_DELEGATE_REGISTRATION_strategytype_DUPLICATE_STRATEGY_TYPE_EXCEPTION,
                        new Object[] { sourceSpecType });
            }

            // add the strategy to the map for persistence
            this.signatureStrategyMap.put(sourceSpecType, strategy);
        }
    }

}
