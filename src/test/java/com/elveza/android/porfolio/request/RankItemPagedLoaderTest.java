/*
 * Pages the portfolio server's rankings with RankItemPagedLoader and reads one ranking type with
 * RankItemRefreshLoader. Both report through the Recorder defined here, which the other loader
 * tests reuse. setUp points PortfolioConfig.baseUrl at StubServer before the manager is made. The
 * error test later repoints it at a closed local port, so the request fails.
 */
package com.elveza.android.porfolio.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.util.AppContext;
import com.elveza.config.PortfolioConfig;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The ranking loaders page the portfolio server's rankings 20 at a time through PfService; a
 * failed call reaches the list's error callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RankItemPagedLoaderTest {

    private RequestManager manager;

    /** Records the last callback of a list request. */
    static class Recorder implements ListCallback {
        /**
         * "refresh" or "more" from onSuccess's refreshing flag, "error" or "nodata". It is null
         * until a callback fires, which is what await polls on, and tests set it back to null
         * between calls.
         */
        String last;
        /**
         * Copies the more flag of the latest onSuccess; onError and onNoData leave it as it was.
         */
        boolean hasMore;
        /**
         * Written only by onError.
         */
        int errorCode;

        @Override
        public void onSuccess(boolean refreshing, boolean more, boolean noData) {
            last = refreshing ? "refresh" : "more";
            hasMore = more;
        }

        @Override
        public void onError(int errorCode, String message, boolean canRetry) {
            last = "error";
            this.errorCode = errorCode;
        }

        @Override
        public void onNoData(String message) {
            last = "nodata";
        }
    }

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        PortfolioConfig.baseUrl.updateCurrentConfig(StubServer.shared().baseUrl());
        manager = new RequestManager();
    }

    @After
    public void tearDown() {
        manager.release();
    }

    /**
     * Bounded poll: at most 100 rounds of 50 ms, each idling the main looper so callbacks posted
     * to it run.
     */
    private static void await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 100 && recorder.last == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void pagesTheRankingTwentyAtATime() throws Exception {
        Recorder recorder = new Recorder();
        // The "total" ranking gives 20 rows on refresh and 2 on the next page.
        RankItemPagedLoader loader = new RankItemPagedLoader("total", recorder);
        manager.addHandler(loader);

        loader.startRefresh();
        await(recorder);
        assertEquals("refresh", recorder.last);
        assertTrue(recorder.hasMore);
        assertEquals(20, loader.getDataList().size());
        assertEquals("稳健成长", loader.getDataList().get(0).getZuheName());

        // Cleared so that await waits for the callback of startMore, not the earlier refresh.
        recorder.last = null;
        loader.startMore();
        await(recorder);
        assertEquals("more", recorder.last);
        assertFalse(recorder.hasMore);
        // 20 + 2 = 22 rows, so index 21 is the last row appended by the second page.
        assertEquals(22, loader.getDataList().size());
        assertEquals("80001021", loader.getDataList().get(21).getZjzh());
    }

    @Test
    public void rankingsOfOneTypeComeFromTheTypeRequest() throws Exception {
        Recorder recorder = new Recorder();
        // The type request returns all 12 rows of type "164011" in one refresh, with no more
        // pages.
        RankItemRefreshLoader loader = new RankItemRefreshLoader("164011", recorder);
        manager.addHandler(loader);

        loader.startRefresh();
        await(recorder);
        assertEquals("refresh", recorder.last);
        assertFalse(recorder.hasMore);
        assertEquals(12, loader.getDataList().size());
        assertEquals("164011", loader.getDataList().get(0).getMasterValue());
    }

    @Test
    public void aServerThatCannotBeReachedReportsAnError() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. The socket is closed at once, so nothing is
        // listening there when the loader connects.
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        // Only the loopback address and that closed port are used, so the call fails locally
        // without any network.
        PortfolioConfig.baseUrl.updateCurrentConfig("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);

        Recorder recorder = new Recorder();
        RankItemPagedLoader loader = new RankItemPagedLoader("total", recorder);
        manager.addHandler(loader);
        loader.startRefresh();
        await(recorder);
        assertEquals("error", recorder.last);
        // A connection that cannot be made must reach onError with code -10000001.
        assertEquals(-10000001, recorder.errorCode);
    }
}
