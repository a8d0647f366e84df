package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.data.IniData;
import com.elveza.android.network.nsm.NsmManager;
import com.elveza.android.util.AppUtil;
import com.elveza.config.ServerListConfig;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = StubServerApplication.class)
public class StubServerApplicationTest {

    @Test
    public void theStartUpTakesTheServerListFromTheStandIn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApplication);
        String base = StubServer.shared().baseUrl();
        assertEquals(base + "/nsm/filesum", ServerListConfig.getRealFileSumURL());

        // The start-up's server-list check runs on its own thread: wait for the stand-in's list.
        // (When an earlier test's Application already started the check cycle in this JVM, the
        // start-up leaves it running: ask it to check now.)
        NsmManager.getInstance().resume(true);
        Map<String, String> config = null;
        IniData data = null;
        for (int i = 0; i < 100; i++) {
            data = ServerListConfig.serverListIniData.get();
            config = data == null ? null : data.getSection("[config]");
            if (config != null && "20".equals(config.get("portfolio_push_count"))) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals("20", config.get("portfolio_push_count"));
        // the stand-in's quote server groups lvs1, lvs2, lvs4, lvs9
        // (stubs/src/main/resources/stub-server/nsm/serverlist6.ini)
        assertEquals(4, data.getSection("[default]").size());
    }

    @Test
    public void theReleaseStartUpLeavesTestModeOff() {
        assertFalse(AppUtil.isTestMode());
    }
}
