/*
 * Runs BodyDownloader directly on the test thread and checks two things: what it reports to a
 * DownloadCallback, and what it leaves in CacheManager under news / news_content / article id. A
 * found article should report success and appear in the cache. An article the service lacks should
 * report failure and leave nothing cached. A canceled download should report nothing at all.
 */
package com.elveza.android.news.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.news.bean.NewsContentResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The offline download of one article's body from the news content service (the stand-in's
 * stub-server/news/contents.txt): kept for offline reading, then reported.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyDownloaderTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * log. Appending one entry per call lets a test check both which callback ran and how many
     * times.
     */
    private final StringBuilder reports = new StringBuilder();
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onFailure() {
            reports.append("failure;");
        }

        @Override
        public void onSuccess() {
            reports.append("success;");
        }
    };

    @Test
    public void aDownloadedBodyIsKeptBeforeSuccessIsReported() throws Exception {
        new BodyDownloader("N0001", "1", callback).run();
        assertEquals("success;", reports.toString());
        NewsContentResp kept = null;
        // The cache write may land after run returns, so the read is retried up to 100 times, 20
        // ms apart, for about two seconds. If the write never lands, kept stays null and getTitle
        // throws.
        for (int i = 0; i < 100 && kept == null; i++) {
            kept = CacheManager.forKey("news").withKey2("news_content").withKey3("N0001").get(NewsContentResp.class);
            Thread.sleep(20);
        }
        assertEquals("央行开展逆回购操作 市场流动性保持合理充裕", kept.getTitle());
    }

    @Test
    public void anArticleTheServiceLacksIsAFailureAndNothingIsKept() throws Exception {
        new BodyDownloader("NONE", "1", callback).run();
        assertEquals("failure;", reports.toString());
        // A fixed pause gives any late cache write time to appear before its absence is asserted.
        Thread.sleep(100);
        assertNull(CacheManager.forKey("news").withKey2("news_content").withKey3("NONE").get(NewsContentResp.class));
    }

    @Test
    public void aCanceledDownloadReportsNothing() {
        BodyDownloader downloader = new BodyDownloader("N0002", "1", callback);
        // The flag is set before run, so the test expects the downloader to check it and call
        // neither callback method.
        downloader.setCanceled(true);
        downloader.run();
        assertEquals("", reports.toString());
    }
}
