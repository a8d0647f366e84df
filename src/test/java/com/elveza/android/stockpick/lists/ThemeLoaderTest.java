/*
 * Runs ThemeLoader against the theme server configured in ThematicInvestmentConfig.baseUrl,
 * catching its DataCallback answer in a Result. load() sets the theme, registers the loader with
 * the per-test RequestManager, starts the request and idles the main looper until either callback
 * marks the Result done. The server address is global configuration, so init saves it and release
 * puts it back, then releases the RequestManager, before the next test runs.
 */
package com.elveza.android.stockpick.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.util.AppContext;
import com.elveza.config.ThematicInvestmentConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hot-discussion request of the top-theme screen (ThemeLoader through ThemeRequests and
 * InvestRequests) against the theme server's stand-in: the theme's article ids joined by ",", an
 * empty answer for a theme without any, and the "server busy" error when the server fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own RequestManager,
     * released in release().
     */
    private final RequestManager requests = new RequestManager();
    private String base;

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Saved so that the redirect in aFailingServerIsReportedAsBusy can be undone afterwards.
        base = ThematicInvestmentConfig.baseUrl.get();
    }

    @After
    public void release() {
        // Without this restore, tests that run later would keep requesting under the "missing/"
        // path.
        ThematicInvestmentConfig.baseUrl.updateCurrentConfig(base);
        requests.release();
    }

    @Test
    public void answersTheArticleIdsOfTheTheme() throws Exception {
        // A theme with several articles answers their ids joined by "," with no spaces; a theme
        // with a single article answers just that id.
        assertEquals("88201,88202", load("T2001").data);
        assertEquals("88101", load("T1001").data);
    }

    @Test
    public void aThemeWithoutDiscussionGetsNoIds() throws Exception {
        Result result = load("T1002");
        // errorCode stays at its default 0 unless onError ran, so done with code 0 means onSuccess
        // delivered the empty string.
        assertTrue(result.done && result.errorCode == 0);
        assertEquals("", result.data);
    }

    @Test
    public void aFailingServerIsReportedAsBusy() throws Exception {
        // Appending "missing/" sends the request to a path the server does not serve, and the
        // loader reports this as error code -10000003.
        ThematicInvestmentConfig.baseUrl.updateCurrentConfig(base + "missing/");
        assertEquals(-10000003, load("T2001").errorCode);
    }

    /**
     * Calls setThemeName with the theme id, as the assertions expect ids such as T2001; the steps
     * run in order: set the theme, register the loader, start the request.
     */
    private Result load(String themeId) throws InterruptedException {
        final Result result = new Result();
        ThemeLoader loader = new ThemeLoader(new DataCallback<String>() {
            @Override
            public void onSuccess(String s) {
                result.data = s;
                result.done = true;
            }

            @Override
            public void onError(int errCode, String errMsg) {
                result.errorCode = errCode;
                result.done = true;
            }
        });
        loader.setThemeName(themeId);
        requests.addHandler(loader);
        loader.startRequest();
        // Waits at most 250 × 20 ms, about 5 s; the assertion after the loop names the theme that
        // got no answer.
        for (int i = 0; i < 250 && !result.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer for " + themeId, result.done);
        return result;
    }

    /**
     * Filled in by whichever callback runs; done tells an empty success apart from no answer at
     * all.
     */
    private static class Result {
        boolean done;
        String data;
        int errorCode;
    }
}
