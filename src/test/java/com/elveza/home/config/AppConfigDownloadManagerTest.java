package com.elveza.home.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.config.TradeGlobalConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigDownloadManagerTest {

    private String savedUrl;
    private TradeConfigManager manager;

    @Before
    public void setUp() throws Exception {
        savedUrl = TradeGlobalConfig.homeConfig.get();
        // the trade page config's address (a test address) at the servers' stand-in
        TradeGlobalConfig.homeConfig.updateCurrentConfig(StubServer.shared().baseUrl() + "/data/trade_page_config.txt", false);
        manager = TradeConfigManager.getInstance();
        manager.writeMd5("");
    }

    @After
    public void tearDown() {
        TradeGlobalConfig.homeConfig.updateCurrentConfig(savedUrl, false);
        manager.getCofigSP().edit().remove("config_md5").remove("sp_last_tradeconfig").commit();
        manager.destroy();
    }

    /** Waits for the manager's request thread, which hands each answer on as it comes. */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
    }

    /** The MD5 that the stand-in publishes beside the config: that of the text it serves. */
    private static String publishedMd5() throws Exception {
        java.io.InputStream in = new java.net.URL(StubServer.shared().baseUrl() + "/data/trade_page_config_md5.txt").openStream();
        try {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
        } finally {
            in.close();
        }
    }

    @Test
    public void changedMd5DownloadsTheTradeConfigAndAppliesIt() throws Exception {
        AppConfigDownloadManager.getInstance().startTradeConfig(manager);
        waitUntil(() -> manager.lookUpLinkUrl("grid_buy") != null && !manager.readMd5().isEmpty());

        assertEquals("dfcft://quicktrade?tab_position=0", manager.lookUpLinkUrl("grid_buy"));
        assertEquals("https://help.samplefin.example/online", manager.lookUpLinkUrl("grid_online"));
        // the MD5 kept is the one of the text applied, which the stand-in publishes
        assertEquals(publishedMd5(), manager.readMd5());
    }

    @Test
    public void unchangedMd5DownloadsNothing() throws Exception {
        manager.writeMd5(publishedMd5());
        manager.getCofigSP().edit().remove("sp_last_tradeconfig").commit();
        manager.saveAndUpdateCurrentConfig("{\"AStock\":{}}");

        AppConfigDownloadManager.getInstance().startTradeConfig(manager);
        Thread.sleep(1500);

        assertNull(manager.lookUpLinkUrl("grid_buy"));
    }
}
