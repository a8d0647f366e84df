/*
 * Drives the collect presenter through a full collect-and-cancel cycle and checks each
 * asynchronous answer in turn. The anonymous view records every callback it gets as a short string
 * in results, and next() pumps the main looper until one arrives and removes it, so each assertion
 * consumes one callback. init must come before the other calls, and destroy runs in finally so the
 * presenter is released even when an assertion fails.
 */
package com.elveza.android.gubainfo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.AppContext;
import com.elveza.search.ArticleCollectPresenter;
import com.elveza.search.SearchFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The guba module's article-collect presenter, as other modules get it, collects a post on the
 * guba server's stand-in, is refused a second collect of it, and hands a cancel's result to the
 * view's cancel callback.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCollectManagerTest {
    /**
     * Queue shared between the view callbacks, which append, and next(), which takes from the
     * front; entries stay in arrival order.
     */
    private final List<String> results = new ArrayList<String>();

    private final ArticleCollectPresenter.ArticleCollectView view = new ArticleCollectPresenter.ArticleCollectView() {
        @Override public void showProgress() { results.add("progress"); }
        @Override public void onCollectResult(boolean isSuccess, String message) { results.add("collect " + isSuccess); }
        @Override public void hideProgress() { }
        @Override public void onReportResult(boolean isSuccess, String message) { results.add("report " + isSuccess); }
        @Override public void onReportResult() { results.add("report"); }
        // The message is kept in the entry so a cancel's text can be compared; a refused second
        // cancel yields "cancel false " followed by the server's message.
        @Override public void onCancelCollectResult(boolean isSuccess, String message) { results.add("cancel " + isSuccess + " " + message); }
    };

    /**
     * Waits at most 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so
     * posted callbacks run; it fails with "no answer" if nothing arrived, otherwise returns the
     * oldest entry.
     */
    private String next() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("no answer", !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void aPostIsCollectedOnceThenItsCollectIsCancelled() throws Exception {
        // AppContext has to be initialised before the presenter is fetched or used.
        AppContext.init(RuntimeEnvironment.getApplication());
        ArticleCollectPresenter presenter = ModuleFacade.getService(SearchFactory.class).getGubaArticleCollect();
        // Checks that the module facade hands out this module's NewsCollectManager and not another
        // presenter.
        assertTrue(presenter instanceof NewsCollectManager);
        presenter.init(view);
        try {
            presenter.setNewsId("5002");
            presenter.setGubaType("0");
            presenter.doCollect();
            assertEquals("collect true", next());
            presenter.doCollect();
            assertEquals("collect false", next());
            presenter.cancelCollect();
            // Only the first 11 characters, "cancel true", are compared, because the success
            // message that follows is not pinned here.
            assertEquals("cancel true", next().substring(0, 11));
            presenter.cancelCollect();
            // The refused cancel is compared in full, message included.
            assertEquals("cancel false 未收藏", next());
        } finally {
            presenter.destroy();
        }
    }
}
