/*
 * Drives H5WebController against the recording PageView. The controller owns a CommonWebPresenter:
 * page prompts reach its app-info listener and the DOM event, and url checks go through the
 * interceptors added to it. A console line can make the controller inject its bridge scripts
 * again. Every script sent to the page is appended to PageView.scripts in order, so answers are
 * read from the end of that list.
 */
package com.elveza.android.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.h5.view.H5ContainerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5WebControllerTest {

    /**
     * Records calls instead of rendering anything. progress starts at -1 so an untouched value
     * cannot be confused with a real 0.
     */
    static class PageView implements H5ContainerView {
        final List<String> scripts = new ArrayList<String>();
        int progress = -1;
        boolean domLoaded;

        public void setProgress(int progress) { this.progress = progress; }
        public void onDomContentLoaded() { domLoaded = true; }
        public void loadJavaScript(String javascript) { scripts.add(javascript); }
    }

    /**
     * The one-element array lets the anonymous receiver report back to the test that the prompt
     * result was completed.
     */
    private static JsPromptResult result(final boolean[] done) {
        return new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                done[0] = true;
            }
        });
    }

    @Test
    public void thePageAsksForTheAppInfoAndTheHostsInterceptorsTakeUrls() throws Exception {
        PageView view = new PageView();
        H5WebController controller = new H5WebController();
        controller.attachView(view);
        CommonWebPresenter presenter = controller.getPresenter();
        presenter.setOnGetAppInfoListener(new CommonWebPresenter.OnGetAppInfoListener() {
            @Override
            public AppInfo onGetAppInfo() {
                AppInfo info = new AppInfo();
                info.appversion = "9.1";
                info.ProductType = "android";
                return info;
            }
        });
        presenter.addUrlInterceptor(new CommonWebPresenter.UrlInterceptor() {
            @Override
            public boolean interceptUrl(String url) {
                return url.startsWith("emh5://");
            }
        });

        // the bridge the page gets names the model's method
        controller.injectDomCompleteScript();
        assertTrue(view.scripts.get(0).contains("jsGetAppInfo:function("));

        boolean[] done = new boolean[1];
        // The prompt's message names the bridge method. The result is completed at once, but the
        // answer script is posted to the main looper, hence the idle before reading it.
        assertTrue(controller.onJsPrompt(null, "", "jsGetAppInfo", "", result(done)));
        assertTrue(done[0]);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String answer = view.scripts.get(view.scripts.size() - 1);
        assertTrue(answer.startsWith("jsSetAppInfo("));
        // The answer has the form jsSetAppInfo(<string literal>). Cutting off the call and
        // wrapping the argument as {"a": ...} lets JSONObject unquote the literal, and that string
        // is then parsed again as the AppInfo JSON holding appversion "9.1".
        JSONObject info = new JSONObject(new JSONObject("{\"a\":" + answer.substring("jsSetAppInfo(".length(), answer.length() - 1) + "}").getString("a"));
        assertEquals("9.1", info.getString("appversion"));

        // the page's DOM event, and urls: the host takes its own scheme only
        done[0] = false;
        assertTrue(controller.onJsPrompt(null, "", "DOM_COMPLETE", "", result(done)));
        assertTrue(view.domLoaded && done[0]);
        // Only the emh5 scheme matches the interceptor, so only that url is taken. The https page
        // url is left to the WebView.
        assertTrue(controller.shouldOverrideUrl("emh5://emshowcomment"));
        assertFalse(controller.shouldOverrideUrl("https://m.example.com/a.html"));

        // a console line saying the bridge is missing injects it again
        int before = view.scripts.size();
        assertTrue(controller.handleConsoleMessage(new ConsoleMessage("eastmoney://isloadJsSuccess?value=false", "", 1, ConsoleMessage.MessageLevel.LOG)));
        // A single missing-bridge console message must add exactly two scripts to the page. Their
        // content is not checked.
        assertEquals(before + 2, view.scripts.size());
        controller.notifyProgress(40);
        assertEquals(40, view.progress);
    }
}
