/*
 * Exercises WebViewPresenter on a real Robolectric WebView inside a built activity. A minimal
 * H5HostAdapter supplies the root activity and the close-interception flag. One test covers going
 * back with no history, the other covers the header, text encoding and empty-url handling of
 * loadUrl.
 */
package com.elveza.android.h5.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewPresenterTest {

    /**
     * Only these two methods are overridden; every other method keeps H5HostAdapter's own
     * behaviour.
     */
    private static H5HostAdapter host(final Activity activity, final boolean interceptClose) {
        return new H5HostAdapter() {
            @Override
            public Activity getRootActivity() {
                return activity;
            }

            @Override
            public boolean isInterceptClose() {
                return interceptClose;
            }
        };
    }

    @Test
    public void backWithoutHistoryClosesThePageUnlessTheHostKeepsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // The WebView has loaded nothing, so there is no history to go back to. With interception
        // on, the activity must stay open; with it off, the same back press finishes it.
        new WebViewPresenter(webView, host(activity, true)).goBack();
        assertFalse(activity.isFinishing());
        new WebViewPresenter(webView, host(activity, false)).goBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesLoadWithTheAppHeaderAndTextFilesAsGbk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        WebViewPresenter presenter = new WebViewPresenter(webView, host(activity, false));
        presenter.loadUrl("http://page.example.test/notice.txt");
        assertEquals("http://page.example.test/notice.txt", shadowOf(webView).getLastLoadedUrl());
        // Only the presence of the EMUA header is checked, not its value.
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("EMUA"));
        assertEquals("gbk", webView.getSettings().getDefaultTextEncodingName());
        // An empty url loads nothing.
        presenter.loadUrl("");
        // The last loaded url is still the text file, showing that the empty url never reached the
        // WebView.
        assertEquals("http://page.example.test/notice.txt", shadowOf(webView).getLastLoadedUrl());
    }
}
