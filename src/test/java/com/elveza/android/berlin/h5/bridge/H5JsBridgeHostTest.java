/*
 * Each test opens bind.html in WebH5Activity and calls the bridge the way the page's prompt does.
 * The method name goes in as the prompt message and the JSON as its default value, sent straight
 * to the WebChromeClient the activity installed. After each call the main looper is idled so work
 * the host posts has run. The test then reads back the view state, or the script the host sent to
 * the page as its callback. The download test instead fires the web view's DownloadListener and
 * inspects the shadow DownloadManager.
 */
package com.elveza.android.berlin.h5.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.module.h5.R;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page in WebH5Activity reaches its host (H5Fragment, the page's H5Delegate) and the services
 * the program's start registers through the shell's bridge: the title bar's right button, the
 * remind bar, the security environment and downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JsBridgeHostTest {

    /**
     * These fields are set by openPage, so every test must call it before call or lastScript.
     */
    private WebH5Activity activity;
    private WebView webView;
    private String url;

    private void openPage() throws Exception {
        url = StubServer.shared().baseUrl() + "/data/h5/bind.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.webview);
    }

    private boolean call(String method, String json) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The confirm listener ignores the prompt's answer; the tests check side effects instead.
        JsPromptResult result = new JsPromptResult(answered -> { });
        // The return value tells whether the bridge took the message; each test asserts it is
        // true.
        boolean taken = chrome.onJsPrompt(webView, url, method, json, result);
        // Idling runs what the bridge posts to the main thread, so view changes are visible once
        // call returns.
        ShadowLooper.idleMainLooper();
        return taken;
    }

    private String lastScript() {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Falls back to the last loaded URL in case the host delivers the callback by loading a
        // URL instead of evaluating a script; if both are null this returns null and the contains
        // checks throw.
        return script != null ? script : shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void thePagesRefreshButtonShowsInTheTitleBarAndCallsThePageBack() throws Exception {
        openPage();
        // The JSON gives the button type, enable as 1, and callbackname, which is the function the
        // click must call.
        assertTrue(call("emSetTitleRightBtn", "{\"type\":\"refresh\",\"enable\":1,\"callbackname\":\"reloadList\"}"));
        TextView right = (TextView) activity.findViewById(R.id.right_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("刷新", right.getTag());
        right.performClick();
        // The script is passed as the assertion message, so a failure shows what the page actually
        // received.
        assertTrue(lastScript(), lastScript().contains("reloadList()"));
    }

    @Test
    public void thePagesRemindBarShowsItsText() throws Exception {
        openPage();
        // isShow 1 shows the bar with the content text; url is left empty.
        assertTrue(call("emH5DisplayRemindBar", "{\"isShow\":1,\"content\":\"Market closes early\",\"url\":\"\"}"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.h5_tips).getVisibility());
        assertEquals("Market closes early", ((TextView) activity.findViewById(R.id.tv_tips)).getText().toString());
        // isShow 0 on its own is enough to hide the bar again.
        assertTrue(call("emH5DisplayRemindBar", "{\"isShow\":0}"));
        assertEquals(View.GONE, activity.findViewById(R.id.h5_tips).getVisibility());
    }

    @Test
    public void theSecurityEnvironmentGoesToThePagesCallback() throws Exception {
        openPage();
        assertTrue(call("emGetSecurityEnvContent", "{\"callbackname\":\"onEnv\"}"));
        // Only checks that onEnv was called with some argument, not the content of the
        // environment.
        assertTrue(lastScript(), lastScript().contains("onEnv("));
    }

    @Test
    public void aFileThePageOffersIsHandedToTheDownloadManager() throws Exception {
        openPage();
        String file = StubServer.shared().baseUrl() + "/files/report.zip";
        // The arguments are URL, user agent, content disposition, MIME type and a content length
        // of 10, sent straight to the listener the activity set.
        shadowOf(webView).getDownloadListener().onDownloadStart(file,
                "ua", "attachment; filename=report.zip", "application/zip", 10);
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request must have been enqueued, and it must point at the offered file's
        // URL.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertNotNull(request);
        assertEquals(file, shadowOf(request).getUri().toString());
    }
}
