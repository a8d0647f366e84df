package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;

import com.elveza.home.config.TradeConfigManager;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TradePageConfigStartTest {

    @After
    public void tearDown() {
        TradeConfigManager.getInstance().destroy();
    }

    @Test
    public void theStartUpLoadsTheTradePageConfig() throws Exception {
        // the app's start asks the config server (the stand-in) for the trade page config
        TradeConfigManager manager = TradeConfigManager.getInstance();
        for (int i = 0; i < 300 && manager.fetchListMenuEntryUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // the trade tab's account-opening link and its two entry groups
        assertEquals("dfcft://kaihu?url=" + StubServer.shared().baseUrl() + "/kaihu/pages/index.html",
                manager.fetchListMenuEntryUrl());
        assertEquals(2, manager.getmContentItemList().size());
    }
}
