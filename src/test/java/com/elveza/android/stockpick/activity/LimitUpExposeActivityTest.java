/*
 * Checks which page LimitUpExposeActivity loads. Each test sets the URL in LimitUpConfig, builds
 * the activity through setup with open, and reads the last URL that the WebView inside its H5 view
 * was asked to load. The config value is shared global state, so unset clears it after every test;
 * otherwise one test's URL could leak into another.
 */
package com.elveza.android.stockpick.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.config.LimitUpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The limit-up screen, opened as the stock module's "limitupexpose" route opens it: it shows the
 * page configured as LimitUpConfig.limitUpExposeH5Url, and nothing while none is configured.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitUpExposeActivityTest {

    @Before
    public void init() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void unset() {
        // Runs even after a failed assertion, so the shared config always goes back to the empty
        // string.
        LimitUpConfig.limitUpExposeH5Url.update("");
    }

    @Test
    public void showsTheConfiguredPage() {
        // The value must be set before open, because the screen chooses its page during setup.
        LimitUpConfig.limitUpExposeH5Url.update("https://limitup.example/expose");
        assertEquals("https://limitup.example/expose", shadowOf(webView(open())).getLastLoadedUrl());
    }

    @Test
    public void withoutAConfiguredPageNothingLoads() {
        LimitUpConfig.limitUpExposeH5Url.update("");
        // A null last URL means loadUrl was never called on the WebView, which differs from
        // loading an empty URL.
        assertNull(shadowOf(webView(open())).getLastLoadedUrl());
    }

    private static WebView webView(LimitUpExposeActivity activity) {
        return ((CFTH5View) activity.findViewById(R.id.wv_h5_page)).getWebView();
    }

    private static LimitUpExposeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LimitUpExposeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(LimitUpExposeActivity.class, intent).setup().get();
    }
}
