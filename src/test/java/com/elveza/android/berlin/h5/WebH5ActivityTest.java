/*
 * Tests WebH5Activity against pages served by StubServer. The first test goes through the module
 * router: Modules.route only records a started intent, and that intent is then used to build the
 * activity. It checks the URL, the header and the JavaScript setting the web view got, the title,
 * and that back without history finishes. The other two tests call the web view's WebViewClient
 * error callback and WebChromeClient geolocation prompt directly through the shadow. They check
 * the error view and the permission answer.
 */
package com.elveza.android.berlin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.module.h5.R;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebH5ActivityTest {

    /**
     * Reads a page straight from the stub server with a plain HttpURLConnection, outside the web
     * view, so the body behind the loaded URL can be checked. The status is asserted before
     * reading, because getInputStream throws on error statuses.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        try {
            // The \A delimiter matches only the start of input, so next() returns the whole stream
            // as one token; on an empty body next() throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            // The stream is closed in finally, so it is released even when reading throws.
            in.close();
        }
    }

    @Test
    public void theH5RouteOpensThePageOfTheStandInInWebH5Activity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = StubServer.shared().baseUrl() + "/data/h5/notice.html";
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("title", "notice");

        // the program's own navigator: the "h5" route of H5Module, the page host of the shell
        assertTrue(Modules.route(app, ModuleNames.h5Module, extras));
        // getNextStartedActivity removes and returns the recorded intent; if route started nothing
        // it is null and the next line throws.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), started.getComponent().getClassName());

        // Building from the routed intent keeps the extras the route put in, so the URL and title
        // checks below test what route passed on.
        ActivityController<WebH5Activity> controller = Robolectric.buildActivity(WebH5Activity.class, started).setup();
        WebH5Activity activity = controller.get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertNotNull(webView);
        // The shadow records the URL and extra headers of the last loadUrl call; only the presence
        // of the EMUA header key is checked, not its value.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("EMUA"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("notice", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // the page that the web view asks for is the stand-in's
        assertTrue(fetch(url).contains("market opens at 09:30"));

        // back without history closes the page
        activity.onBackPressed();
        // isFinishing turns true only because onBackPressed found no history to go back in.
        assertTrue(activity.isFinishing());
        // The controller is driven down to destroy so the activity and its web view are torn down
        // at the end of the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorView() throws Exception {
        String url = StubServer.shared().baseUrl() + "/data/h5/missing.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class).putExtra("url", url);
        WebH5Activity activity = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        View error = activity.findViewById(R.id.error);
        // The error view starts hidden; Robolectric loads no real page, so no failure happens
        // until the callback below is called by hand.
        assertEquals(View.GONE, error.getVisibility());
        // The four-argument onReceivedError is invoked directly on the client the activity
        // installed, with the missing page's URL.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "not found", url);
        assertEquals(View.VISIBLE, error.getVisibility());
        // A failed load shows the error view but does not close the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLocationRequestWithoutThePermissionIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is denied before the activity is built, so the chrome client sees the
        // denied state when it is asked.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        String url = StubServer.shared().baseUrl() + "/data/h5/notice.html";
        Intent intent = new Intent(app, WebH5Activity.class).putExtra("url", url);
        WebH5Activity activity = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // The one-element array lets the anonymous callback store its answer. It stays null if
        // invoke is never called, so the assertion fails both on a grant and on no answer at all.
        final Boolean[] allowed = new Boolean[1];
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(url, new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        });
        // The answer is checked right after the prompt call with no looper idling, so the client
        // must call invoke synchronously.
        assertEquals(Boolean.FALSE, allowed[0]);
    }
}
