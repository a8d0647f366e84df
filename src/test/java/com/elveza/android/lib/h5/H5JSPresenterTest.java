/*
 * Tests how H5JSPresenter routes page calls through presenters registered with H5Manager. A
 * factory ties the CounterBridge interface to CounterPresenter; the injected bridge script
 * declares that interface's methods, and prompts naming them are run on the presenter and answered
 * through JsPromptResult. The test also covers a method that throws, a name no presenter declares,
 * and an unhandled load error followed by back.
 */
package com.elveza.android.lib.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5JSPresenterTest {

    /** The methods a test page may call. */
    public interface CounterBridge {
        String add(int a, int b);

        void fail(String why);
    }

    /**
     * Passing CounterBridge.class limits the methods the page can reach to those of that
     * interface.
     */
    public static class CounterPresenter extends BasePresenter implements CounterBridge {
        public CounterPresenter(H5View view) {
            super(view, CounterBridge.class);
        }

        public String add(int a, int b) {
            return String.valueOf(a + b);
        }

        public void fail(String why) {
            throw new IllegalStateException(why);
        }
    }

    /**
     * Records scripts, back presses and the hide flag; hidden stays null until setHideWebView is
     * called, so a set value can be told apart from none.
     */
    static class Page implements H5View {
        final List<String> scripts = new ArrayList<String>();
        boolean wentBack;
        Boolean hidden;

        public Activity getActivity() { return null; }
        public void onRefresh() { }
        public void closeView() { }
        public void executeJs(String content) { scripts.add(content); }
        public void goBack() { wentBack = true; }
        public void onUrlChanged(String url) { }
        public void setHideWebView(boolean isHide) { hidden = isHide; }
        public String getUrl() { return ""; }
        public void setVisibilityWhenLoaded(int visibility) { }
        public void loadUrl(String url) { }
        public void loadUrlAndClearHistory(String url) { }
        public void handleResult(int requestCode, String result) { }
        public void handleEvent(String key, String data) { }
        public Bundle getFragmentArguments() { return new Bundle(); }
        public void showToast(String msg) { }
        public void showLoading(int isLoading, String title) { }
    }

    /**
     * Completes once the result is confirmed or cancelled, so state shows that the page got an
     * answer.
     */
    static class Answer implements JsResult.ResultReceiver {
        String state;

        public void onJsResultComplete(JsResult result) {
            state = "done";
        }
    }

    /**
     * Encodes one argument as the value, "$&&$" and the type name: arg(2, int.class) gives
     * "2$&&$int"; several arguments are joined with "&$$&".
     */
    private static String arg(Object value, Class type) {
        return value + "$&&$" + type.getName();
    }

    @Test
    public void pageCallsReachThePresenterOfTheirClassOnly() {
        // Registers on the shared H5Manager instance, so the factory stays registered after this
        // test.
        H5Manager.getInstance().registerJsMethods(new H5ClientFactory() {
            public Class getH5JsMethodsClass() { return CounterBridge.class; }
            public BasePresenter create(H5View view) { return new CounterPresenter(view); }
        });
        Page page = new Page();
        H5JSPresenter presenter = new H5JSPresenter();
        // The presenter gets the page as its view, with empty arguments.
        presenter.attachView(page, null, new Bundle());

        presenter.injectJsBridge();
        assertTrue(page.scripts.get(0).contains("add:function(data0,data1)"));

        Answer answer = new Answer();
        JsPromptResult result = new JsPromptResult(answer);
        // Returning true means the prompt was handled; the two ints add up to the answer "5".
        assertTrue(presenter.onJsPrompt(null, "", "add", arg(2, int.class) + "&$$&" + arg(3, int.class), result));
        assertEquals("done", answer.state);
        assertEquals("5", result.getStringResult());

        // a call that throws is answered too (cancelled), so the page does not hang
        JsPromptResult failedResult = new JsPromptResult(new Answer());
        assertTrue(presenter.onJsPrompt(null, "", "fail", arg("x", String.class), failedResult));
        assertTrue(((ShadowJsResult) Shadow.extract(failedResult)).wasCancelled());
        assertNull(failedResult.getStringResult());

        // a method no presenter declares is left to the web view
        assertFalse(presenter.onJsPrompt(null, "", "alert", "", new JsPromptResult(new Answer())));

        // an error no presenter takes shows the error view; back goes back in the page
        presenter.onReceivedError(null, -2, "down", "");
        assertEquals(Boolean.TRUE, page.hidden);
        // Back is reported handled and passed on to the page's goBack.
        assertTrue(presenter.isHandleBackPressed());
        assertTrue(page.wentBack);
    }
}
