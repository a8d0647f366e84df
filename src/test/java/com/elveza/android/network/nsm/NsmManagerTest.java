/*
 * Before each test, gray switching is turned off and the stub server's FileSum and server-list
 * URLs are written into ServerListConfig. check() runs one cycle and returns the wait before the
 * next one, in milliseconds. The first test expects 120000, push turned on, and the quote socket's
 * address under lvs1 in [default]. The second expects 60000 when the FileSum URL has no page.
 */
package com.elveza.android.network.nsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.util.AppContext;
import com.elveza.config.ServerListConfig;
import com.elveza.stub.server.QuoteSocketStub;
import com.elveza.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One cycle of the network server manager against the servers' stand-in: the FileSum sets the
 * next check and the push switch, and the server list lands in ServerListConfig.
 */
@RunWith(RobolectricTestRunner.class)
public class NsmManagerTest {

    private StubServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = StubServer.shared();
        ServerListConfig.isGraySwitcher.update(false);
        ServerListConfig.fileSumURL.update(server.baseUrl() + "/nsm/filesum");
        ServerListConfig.serverListURL.update(server.baseUrl() + "/nsm/serverlist");
    }

    @Test
    public void cycleReadsFileSumAndStoresServerList() throws Exception {
        // Push is switched off first, so the later true can only come from this cycle.
        NsmManager.setServerPushEnabled(false);

        long next = new NsmManager(new ServerListReader()).check();

        assertEquals(120000L, next);
        assertTrue(NsmManager.isServerPushEnabled());
        QuoteSocketStub quotes = QuoteSocketStub.shared();
        // The stored address is host:port of the quote socket stub, so the server list served over
        // HTTP must point at that socket.
        assertEquals(quotes.host() + ":" + quotes.port(),
                ServerListConfig.serverListIniData.get().getSection("[default]").get("lvs1"));
    }

    @Test
    public void unreachableFileSumWaitsTheMinimum() {
        // Only the FileSum URL changes, to a path the stub does not serve.
        ServerListConfig.fileSumURL.update(server.baseUrl() + "/nsm/none");

        assertEquals(60000L, new NsmManager(new ServerListReader()).check());
    }
}
