/*
 * Both tests drive TradeAppConfig's singleton directly. One listens on greenrobot's default
 * EventBus through Collector and calls onConfigDownloadComplete with false, then true. The other
 * feeds initData a config text and restores the field it changes.
 */
package com.elveza.home.config;

import static org.junit.Assert.assertEquals;

import com.elveza.event.PlusRefreshEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A trade config that downloaded and applied tells the plugin host to refresh; a failed one does not. */
@RunWith(RobolectricTestRunner.class)
public class TradeAppConfigRefreshTest {

    /**
     * The class and its onEvent method are public, which is the form greenrobot EventBus looks up
     * on a subscriber.
     */
    public static class Collector {
        final List<PlusRefreshEvent> events = new ArrayList<PlusRefreshEvent>();

        public void onEvent(PlusRefreshEvent event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    @After
    public void unregister() {
        // Unregistering after each test keeps the shared default bus from holding this collector
        // into later tests.
        EventBus.getDefault().unregister(collector);
    }

    @Test
    public void anAppliedDownloadRefreshesThePluginsAndAFailedOneDoesNot() {
        EventBus.getDefault().register(collector);
        TradeAppConfig.getInstance().onConfigDownloadComplete(false);
        assertEquals(0, collector.events.size());
        TradeAppConfig.getInstance().onConfigDownloadComplete(true);
        assertEquals(1, collector.events.size());
    }

    @Test
    public void aBranchWithoutServersStillLetsTheAccountSectionApply() {
        TradeAppConfig config = TradeAppConfig.getInstance();
        String ownIp = config.anychatIp;
        try {
            // The branch entry carries a Yybdm but no server list, yet the AStock_Account_Info
            // section must still be read.
            config.initData("{\"yybdm_server_mapping\":[{\"Yybdm\":\"5406\"}],"
                    + "\"AStock_Account_Info\":{\"AnychatIp\":\"198.51.100.7\"}}", false);
            assertEquals("198.51.100.7", config.anychatIp);
        } finally {
            config.anychatIp = ownIp;
        }
    }
}
