/*
 * Wires an F10Presenter into the H5 module's delegate the way a host module would, opens a
 * WebH5Activity on a page served by StubServer, and plays a JavaScript prompt into the web chrome
 * client as the page's bridge would. The prompt names openF10DetailInWebview with a JSON argument;
 * the presenter resolves its relative url against the page and starts a new WebH5Activity, whose
 * extras are then checked.
 */
package com.elveza.android.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.module.h5.R;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every H5 page opened after the factory is set gets an F10Presenter, so the factory is installed
 * before the activity is built.
 */
@RunWith(RobolectricTestRunner.class)
public class F10PresenterTest {

    /** What the page's bridge object sends for a one-string call: the value and its type. */
    private static String arg(String value) {
        // Value and Java type name are joined by the "$&&$" separator, so "x" becomes
        // "x$&&$java.lang.String".
        return value + "$&&$" + String.class.getName();
    }

    @Test
    public void anF10PageOpensItsDetailPageRelativeToItselfThroughTheBridge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as StockModule does: the F10 presenter for every H5 page, through the H5 module's delegate
        ModuleFacade.getService(H5HostDelegate.class).setClientFactory(new H5ClientFactory() {
            @Override
            public Class getH5JsMethodsClass() {
                // Names the class whose methods the prompt bridge may call by name.
                return F10JsBridge.class;
            }

            @Override
            public BasePresenter create(H5View view) {
                // Each H5 view gets its own presenter.
                return new F10Presenter(view);
            }
        });
        // The page's own address is the base that relative urls in its calls resolve against.
        String page = StubServer.shared().baseUrl() + "/data/h5/notice.html";
        Intent intent = new Intent(app, WebH5Activity.class).putExtra("url", page);
        WebH5Activity activity = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);

        final String[] answered = new String[1];
        // The receiver fires when the prompt result is confirmed or cancelled, showing the call
        // was answered.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answered[0] = "done";
            }
        });
        // Returning true means the chrome client consumed the prompt rather than leaving it to the
        // web view's default prompt dialog.
        boolean taken = shadowOf(webView).getWebChromeClient().onJsPrompt(webView, page, "openF10DetailInWebview",
                arg("{\"title\":\"F10\",\"url\":\"detail.html\",\"rightbtntype\":\"share\"}"), result);
        assertTrue(taken);
        assertEquals("done", answered[0]);

        Intent opened = null;
        // Drains every started intent and keeps the last one aimed at WebH5Activity, skipping any
        // others.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && WebH5Activity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        // "detail.html" resolves against the notice page's directory: ".../data/h5/notice.html"
        // gives ".../data/h5/detail.html".
        assertEquals(StubServer.shared().baseUrl() + "/data/h5/detail.html", opened.getStringExtra("url"));
        assertEquals("F10", opened.getStringExtra("title"));
        // The rightbtntype value from the JSON arrives as a button label rather than as sent.
        assertEquals("分享", opened.getStringExtra("rightbtn"));
        // supportThemeType is set although the JSON carried no theme field.
        assertEquals("b", opened.getStringExtra("supportThemeType"));
    }
}
