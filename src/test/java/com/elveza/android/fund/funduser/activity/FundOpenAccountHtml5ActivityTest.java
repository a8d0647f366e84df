/*
 * Opens the web account-opening page with the extras built here and reads back the url its WebView
 * last loaded. loaded() grants permissions, sets the AppCompat theme before setup and idles the
 * looper, so the load has been issued before the url is read. The test checks the loaded prefix
 * for one url without a query and one with a query.
 */
package com.elveza.android.fund.funduser.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The web account-opening page, opened as the link router opens it (title, url, style 17): it
 * loads the given url with the app's markers, joined with "?" or "&" as the url needs.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountHtml5ActivityTest {

    /**
     * Each call builds a new activity, so the two urls in the test share no page state.
     */
    private static String loaded(String url) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountHtml5Activity.class)
                .putExtra("title", "开户").putExtra("url", url).putExtra("style", 17);
        ActivityController<FundOpenAccountHtml5Activity> controller = Robolectric.buildActivity(FundOpenAccountHtml5Activity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountHtml5Activity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Robolectric WebView shadow records the last url given to loadUrl instead of fetching
        // it.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void theGivenUrlIsLoadedWithTheAppsMarkers() {
        // The given url has no "?", so the markers begin with "?". Only the prefix is checked.
        assertTrue(loaded("http://127.0.0.1/open").startsWith("http://127.0.0.1/open?first=true&t=app&appType=ttjj&MarketChannel"));
        // This url already has a query, so the markers are appended after "&".
        assertTrue(loaded("http://127.0.0.1/open?a=1").startsWith("http://127.0.0.1/open?a=1&first=true&t=app&appType=ttjj"));
    }
}
