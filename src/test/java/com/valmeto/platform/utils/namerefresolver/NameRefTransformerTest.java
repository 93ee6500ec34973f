/*
 * Exercises name-reference resolution through NameRefTransformerImpl bound to the EDR strategy, so
 * that model objects holding a connection name or a proxy connection receive the matching
 * ConnectInfo from an in-memory EdrService. JUnit builds a new instance for each test, so every
 * test gets its own service, transformer and strategy. bind() registers the strategy before each
 * test, so a test that binds again hits the duplicate-type check. Failures surface as
 * NameResolutionException, and the tests compare its message word for word.
 */
package com.valmeto.platform.utils.namerefresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmeto.imf.icore.IClass;
import com.valmeto.imf.icore.IMFRuntime;
import com.valmeto.imf.icore.IObjectInfo;
import com.valmeto.imf.semanticframework.metadata.utils.ObjectUtils;
import com.valmeto.isp.edrservice.EdrMsg;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.metadata.common.annotation.NameReference;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;
import com.valmeto.metadata.relational.datarecord.RelationalRecord;
import com.valmeto.metadata.relational.datarecord.Table;
import com.valmeto.metadata.relational.datarecord.View;
import com.valmeto.metadata.relational.datasource.RelationalDataSource;
import com.valmeto.metadata.relational.datasourceoperation.ReadRelationalDataSourceOperation;
import com.valmeto.metadata.relational.dsoconfig.RelationalDSORuntimeConfig;
import com.valmeto.platform.utils.namerefresolver.impl.EdrConnectionPermissionValidator;
import com.valmeto.platform.utils.namerefresolver.impl.EdrNameRefTransformerStrategyImpl;
import com.valmeto.platform.utils.namerefresolver.impl.NameRefTransformerImpl;
import com.valmeto.repository.models.permission.Permission;
import com.valmeto.repository.models.permission.Recipient;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class NameRefTransformerTest {

    /** A model class of the caller's own, with a name reference whose receiving property is missing. */
    public static class Gadget {
        /**
         * Resolved once when the class loads; the annotation added in
         * nameReferenceToMissingPropertyFails goes onto this static metadata object, and nothing
         * here removes it afterwards.
         */
        public static final IClass ICLASS = IMFRuntime.getInstance().getIClassForName(Gadget.class.getCanonicalName());
        private String name;
        private String connectionName;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getConnectionName() { return connectionName; }
        public void setConnectionName(String connectionName) { this.connectionName = connectionName; }
    }

    private final EdrService edr = new EdrService();
    private final NameRefTransformerImpl transformer = new NameRefTransformerImpl();
    private final EdrNameRefTransformerStrategyImpl strategy = new EdrNameRefTransformerStrategyImpl();
    /**
     * Tells bindTransformer which strategy type the strategy serves;
     * strategyTypeBoundTwiceIsRejected reuses the same map to bind a second strategy under that
     * type.
     */
    private final Map<String, String> bindProps = Collections.singletonMap(
            NameRefTransformerImpl.STRATEGY_TYPE_PROP_KEY, EdrNameRefTransformerStrategyImpl.STRATEGY_TYPE);

    @Before
    public void bind() {
        strategy.setEdrServiceClient(edr);
        transformer.bindTransformer(bindProps, strategy);
    }

    /**
     * Registers a named connection with the given service and returns that same instance, so tests
     * can assertSame against what resolution hands back; it is package-visible so
     * EdrServiceUtilTest can reuse it.
     */
    static ConnectInfo connection(EdrService edr, String name) {
        ConnectInfo c = new ConnectInfo();
        c.setName(name);
        edr.addConnection(c);
        return c;
    }

    /**
     * Builds an empty ConnectInfo flagged as a proxy and carrying only the target's identity;
     * resolution is expected to replace it with the registered instance that has that identity.
     */
    static ConnectInfo proxyOf(ConnectInfo target) {
        ConnectInfo proxy = new ConnectInfo();
        IObjectInfo info = IMFRuntime.getInstance().getIObjectInfo(proxy);
        info.setIdentity(ObjectUtils.getIdentity(target));
        info.setProxy(true);
        return proxy;
    }

    private static <T extends RelationalRecord> T record(T record, String name, String connectionName) {
        record.setName(name);
        record.setConnectionName(connectionName);
        return record;
    }

    /**
     * Returns the exception when resolveNames fails and raises an AssertionError when it returns
     * normally, so callers can go on to check the message.
     */
    private NameResolutionException resolveFails(Object root) {
        try {
            transformer.resolveNames(Collections.singletonList(root));
        } catch (NameResolutionException e) {
            return e;
        }
        throw new AssertionError("resolveNames should have failed");
    }

    @Test
    public void resolvesTableByNameAndReplacesViewProxy() throws Exception {
        ConnectInfo sales = connection(edr, "SALES");
        ConnectInfo hr = connection(edr, "HR");
        ReadRelationalDataSourceOperation read = new ReadRelationalDataSourceOperation();
        Table orders = record(new Table(), "ORDERS", "SALES");
        read.getTableDefinitions().add(orders);
        View staff = record(new View(), "STAFF", null);
        staff.setConnection(proxyOf(hr));

        // One call resolves both roots: the table, reached through the read operation's table
        // definitions, is resolved by its name, and the view's proxy is resolved by identity,
        // which also fills in the view's connection name.
        transformer.resolveNames(Arrays.<Object>asList(read, staff));

        assertSame(sales, orders.getConnection());
        assertSame(hr, staff.getConnection());
        assertEquals("HR", staff.getConnectionName());
    }

    @Test
    public void dataSourceConfigConnectionIsResolvedFromItsName() throws Exception {
        ConnectInfo sales = connection(edr, "SALES");
        RelationalDataSource source = new RelationalDataSource();
        source.setDefaultDataConfig(new RelationalDSORuntimeConfig());
        source.getDefaultDataConfig().setConnectionName("SALES");

        // The name sits on the data source's default config, and resolution writes the matching
        // ConnectInfo back onto that same config.
        transformer.resolveNames(Collections.<Object>singletonList(source));

        assertSame(sales, source.getDefaultDataConfig().getConnectInfo());
    }

    @Test
    public void strategyTypeBoundTwiceIsRejected() {
        try {
            // bind() has already registered an EDR strategy on this transformer, so a second
            // strategy of the same type is refused.
            transformer.bindTransformer(bindProps, new EdrNameRefTransformerStrategyImpl());
            fail();
        } catch (com.valmeto.core.exception.IllegalArgumentException e) {
            assertEquals("The strategy type EDR is already registered.", e.getMessage());
        }
    }

    @Test
    public void nameReferenceToMissingPropertyFails() {
        // Declares connectionName as an EDR name reference whose result should go into a property
        // link, which Gadget lacks; the message names the missing property, the referring
        // property, the object's name and its class.
        Gadget.ICLASS.getProperty("connectionName").getDeclaredAnnotations().add(new NameReference() {
            public String getType() { return "EDR"; }
            public String getReceivingPropertyName() { return "link"; }
        });
        Gadget gadget = new Gadget();
        gadget.setName("G1");

        NameResolutionException e = resolveFails(gadget);

        assertEquals("The property link named by property connectionName of object G1 of class "
                + Gadget.class.getCanonicalName() + " does not exist.", e.getMessage());
    }

    @Test
    public void connectionRefusedByPermissionCheckFailsUntilGranted() throws Exception {
        final Recipient alice = new Recipient();
        alice.setName("alice");
        ConnectInfo sales = connection(edr, "SALES");
        edr.grantPermission(alice, "SALES", Permission.READ);
        // The validator requires both READ and WRITE for the user it returns; alice starts with
        // READ only, so resolution fails naming WRITE, and then succeeds on the same record once
        // WRITE is granted.
        strategy.addEdrConnectionValidator(new EdrConnectionPermissionValidator(EnumSet.of(Permission.READ, Permission.WRITE)) {
            @Override
            public Recipient getUserToVerify() {
                return alice;
            }
        });
        Table orders = record(new Table(), "ORDERS", "SALES");

        NameResolutionException e = resolveFails(orders);
        assertEquals("Permission WRITE is missing on connection SALES.", e.getMessage());

        edr.grantPermission(alice, "SALES", Permission.WRITE);
        transformer.resolveNames(Collections.<Object>singletonList(orders));
        assertSame(sales, orders.getConnection());
    }

    @Test
    public void unknownConnectionNameFailsNamingIt() {
        connection(edr, "SALES");
        // Only SALES is registered, so NOPE is not found; the message wraps the service's
        // localized not-found text, which is checked both exactly and for the name.
        NameResolutionException e = resolveFails(record(new Table(), "ORDERS", "NOPE"));

        assertEquals("An error occurred while resolving names: "
                + EdrMsg.CONNECTION_object_IS_NOT_FOUND.getText(Locale.getDefault(), "NOPE"), e.getMessage());
        assertTrue(e.getMessage(), e.getMessage().contains("NOPE"));
    }
}
