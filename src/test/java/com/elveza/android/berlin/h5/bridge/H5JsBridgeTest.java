/*
 * Drives H5JsBridge through the prompt of a page open in WebH5Activity. The bridge methods tested
 * change the static AccountManager.user, set the activity's result and finish it, or answer a
 * named page callback. Login answers arrive asynchronously and are polled for. @After resets the
 * user, so state set by one test does not reach the next one in the same run.
 */
package com.elveza.android.berlin.h5.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.module.h5.R;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A page opened in WebH5Activity calls the shell's bridge (H5JsBridge) through its prompt. */
@RunWith(RobolectricTestRunner.class)
public class H5JsBridgeTest {

    private WebH5Activity activity;
    private WebView webView;
    private String url;

    private void openBindPage() throws Exception {
        url = StubServer.shared().baseUrl() + "/data/h5/bind.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.webview);
        // Asserting the loaded URL confirms the page load was started before any bridge call is
        // made.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    /** What the page's injected bridge does for eastmoney.method(json): prompt(method, json). */
    private boolean call(String method, String json) {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        JsPromptResult result = new JsPromptResult(answered -> { });
        // The prompt's message carries the bridge method name and its default value carries the
        // JSON arguments.
        boolean taken = chrome.onJsPrompt(webView, url, method, json, result);
        ShadowLooper.idleMainLooper();
        return taken;
    }

    @After
    public void logOut() {
        // AccountManager.user is static, so without this reset a UID or securities flag set here
        // would carry into later tests.
        AccountManager.user.setUID(null);
        AccountManager.user.setHasSecurities(false);
    }

    @Test
    public void thePagesToastAndBindResultReachTheBridge() throws Exception {
        openBindPage();
        // The UID is set after the page opens and before the bind results; the next test shows the
        // same result is ignored when no UID is set.
        AccountManager.user.setUID("u1001");

        assertTrue(call("emToast", "{\"msg\":\"account bound\"}"));
        assertEquals("account bound", ShadowToast.getTextOfLatestToast());

        // A bind result with status 1 sets the securities flag, and an unbind result with status 1
        // clears it.
        assertTrue(call("tellAppBindResult", "{\"status\":1}"));
        assertTrue(AccountManager.user.isHasSecurities());

        assertTrue(call("tellAppUnBindResult", "{\"status\":1}"));
        assertFalse(AccountManager.user.isHasSecurities());
    }

    @Test
    public void aBindResultIsIgnoredWithoutALogin() throws Exception {
        openBindPage();
        assertTrue(call("tellAppBindResult", "{\"status\":1}"));
        assertFalse(AccountManager.user.isHasSecurities());
        // An ignored bind result also leaves the page open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBindThatSucceededClosesThePageWith4097() throws Exception {
        openBindPage();
        // Status 0 sets result code 4097 and passes the message in the bind_msg extra; status 2 at
        // the next test sets 4098. Both finish the activity.
        assertTrue(call("emH5bind", "{\"status\":0,\"message\":\"bound\"}"));
        assertEquals(4097, shadowOf(activity).getResultCode());
        assertEquals("bound", shadowOf(activity).getResultIntent().getStringExtra("bind_msg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBindThatFailedClosesThePageWith4098() throws Exception {
        openBindPage();
        assertTrue(call("emH5bind", "{\"status\":2,\"message\":\"no such account\"}"));
        assertEquals(4098, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** A login the page asks for with a session the passport no longer knows: its callback hears so. */
    @Test
    public void aLoginThePageAsksForAnswersItsCallback() throws Exception {
        openBindPage();
        // The call is taken synchronously, but the answer to onLogin comes later, so it is polled
        // for below.
        assertTrue(call("emH5doLogin", "{\"uid\":\"u1001\",\"ct\":\"old-ct\",\"ut\":\"old-ut\",\"callbackname\":\"onLogin\"}"));
        String script = "";
        // Polls every 20ms, idling the looper each time, until the script contains the callback or
        // 20 seconds pass. Concatenating both sources turns a null into the text "null" rather
        // than throwing.
        for (long end = System.currentTimeMillis() + 20000; !script.contains("onLogin(") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            script = shadowOf(webView).getLastEvaluatedJavascript() + " " + shadowOf(webView).getLastLoadedUrl();
        }
        assertTrue(script, script.contains("onLogin("));
        assertTrue(script, script.contains("登录已失效"));
        // In Java source "code\\\":1" is code\":1, so the JSON reaches the callback as an escaped
        // string inside the script, with code 1.
        assertTrue(script, script.contains("code\\\":1"));
    }

    /** Counts of the integral tasks go back to the page's callback; -1 while logged out. */
    @Test
    public void integralCountsGoToThePagesCallback() throws Exception {
        openBindPage();
        // type lists two task names separated by a comma, and each one comes back as its own key
        // in the answer.
        assertTrue(call("emh5integral", "{\"callbackname\":\"showTasks\",\"type\":\"zixun,share\"}"));
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null) {
            script = shadowOf(webView).getLastLoadedUrl();
        }
        assertTrue(script, script.contains("showTasks("));
        // No UID is set in this test, so both counts are -1.
        assertTrue(script, script.contains("zixun\\\":-1"));
        assertTrue(script, script.contains("share\\\":-1"));
    }
}
