/*
 * Checks the connection lookups against an in-memory EdrService that holds one connection named
 * SALES. A lookup by identity returns that same instance. An unknown identity yields null, or an
 * EdrServiceException when the throw flag is set. A proxy carrying a connection's identity maps
 * back to that connection's name.
 */
package com.valmeto.platform.utils.namerefresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.valmeto.imf.semanticframework.metadata.utils.ObjectUtils;
import com.valmeto.isp.edrservice.EdrService;
import com.valmeto.isp.edrservice.EdrServiceException;
import com.valmeto.metadata.common.connectinfo.ConnectInfo;

import org.junit.Test;

public class EdrServiceUtilTest {

    @Test
    public void looksUpConnectionsByIdAndName() throws Exception {
        EdrService edr = new EdrService();
        ConnectInfo sales = NameRefTransformerTest.connection(edr, "SALES");

        assertSame(sales, EdrServiceUtil.getConnectionInfoById(edr, ObjectUtils.getIdentity(sales)));
        assertNull(EdrServiceUtil.getConnectionInfoById(edr, "no-such-id"));
        try {
            EdrServiceUtil.getConnectionInfoById(edr, "no-such-id", true);
            fail();
        } catch (EdrServiceException expected) {
            // a missing connection is an error when asked to throw
        }
        assertEquals("SALES", EdrServiceUtil.getConnectionName(edr, NameRefTransformerTest.proxyOf(sales)));
        // This fresh ConnectInfo was never added to the service, so its identity matches nothing
        // and the name comes back null.
        assertNull(EdrServiceUtil.getConnectionName(edr, NameRefTransformerTest.proxyOf(new ConnectInfo())));
    }
}
