/*
 * Pages the real-portfolio ranking through PfRankDetailLoader, after RealTradeConfig.realPfUrl has
 * been pointed at the /rpf/JS.aspx path under StubServer's base URL. One test reads the
 * "real_total" ranking in two pages, resetting the Recorder between them. The other checks that
 * "real_day5" returns its own single-row list in one page.
 */
package com.elveza.android.porfolio.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.display.request.RequestManager;
import com.elveza.android.util.AppContext;
import com.elveza.config.RealTradeConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The real-portfolio ranking loader (the rank list screen's model) pages a ranking 20 at a time
 * from the real-portfolio server, the later pages within the ranking snapshot the first one named.
 */
@RunWith(RobolectricTestRunner.class)
public class PfRankDetailLoaderTest {

    private RequestManager manager;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Set before the manager and loaders are made, so that every request the loader sends goes
        // to this URL.
        RealTradeConfig.realPfUrl.updateCurrentConfig(StubServer.shared().baseUrl() + "/rpf/JS.aspx");
        manager = new RequestManager();
    }

    @After
    public void tearDown() {
        manager.release();
    }

    /**
     * The same bounded poll as in the other loader tests: up to 100 rounds of 50 ms, idling the
     * main looper each time.
     */
    private static void await(RankItemPagedLoaderTest.Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 100 && recorder.last == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pagesTheRankingWithinItsSnapshot() throws Exception {
        RankItemPagedLoaderTest.Recorder recorder = new RankItemPagedLoaderTest.Recorder();
        PfRankDetailLoader loader = new PfRankDetailLoader(recorder);
        // The ranking code has to be set before startRefresh, because it selects which ranking the
        // loader pages.
        loader.setPfCode("real_total");
        manager.addHandler(loader);

        loader.startRefresh();
        await(recorder);
        assertEquals("refresh", recorder.last);
        assertTrue(recorder.hasMore);
        assertEquals(20, loader.getDataList().size());

        // Reset so that the next await waits for the callback of startMore.
        recorder.last = null;
        loader.startMore();
        await(recorder);
        assertEquals("more", recorder.last);
        assertFalse(recorder.hasMore);
        // The second page adds 1 row to the first page's 20, giving 21, and reports no more pages.
        assertEquals(21, loader.getDataList().size());
    }

    @Test
    public void anotherRankingHasItsOwnPortfolios() throws Exception {
        RankItemPagedLoaderTest.Recorder recorder = new RankItemPagedLoaderTest.Recorder();
        PfRankDetailLoader loader = new PfRankDetailLoader(recorder);
        loader.setPfCode("real_day5");
        manager.addHandler(loader);

        loader.startRefresh();
        await(recorder);
        assertEquals("refresh", recorder.last);
        // A one-row ranking fits in the first page, so hasMore is false right after the refresh.
        assertFalse(recorder.hasMore);
        assertEquals(1, loader.getDataList().size());
    }
}
