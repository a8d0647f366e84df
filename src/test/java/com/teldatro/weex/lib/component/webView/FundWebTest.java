/*
 * Points MiniProgramRegistry at a root folder and a current app id before each test, and clears
 * both afterwards. The first test renders a page from a remote address, builds the web-view
 * component and feeds setUrl three addresses, reading the last URL the WebView loaded after each.
 * A path starting with "/" loads as a file under the root folder and app id, and an https address
 * loads unchanged. An intent address loads nothing, so the previous URL remains. The second test
 * calls FundWebView.checkUrl directly.
 */
package com.teldatro.weex.lib.component.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page's web-view element: what it may open and where a mini program's own pages come from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FundWebTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MiniProgramRegistry.setRootPath("/data/mp/");
        MiniProgramRegistry.setCurrentAppId("app1");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The registry keeps these values statically, so they are cleared to stop other tests
        // resolving paths against them.
        MiniProgramRegistry.setRootPath(null);
        MiniProgramRegistry.setCurrentAppId(null);
    }

    @Test
    public void staticPagesLoadFromTheMiniProgramFolderAndOtherSchemesAreNotLoaded() {
        WXSDKInstance page = new WXSDKInstance(activity);
        // Gives the instance a bundle address before the component is built; the remaining
        // arguments are left null.
        page.renderByUrl("index", "https://fund.example.com/weex/app1/index.js", null, null, null);
        FundWeb web = new FundWeb(page, null, false, new BasicComponentData("1", "web-view", null));
        web.createView();
        // The component's host view is the WebView whose loaded URLs the shadow records.
        WebView view = (WebView) web.getHostView();

        web.setUrl("/static/rules.html");
        assertEquals("file:///data/mp/app1/static/rules.html", shadowOf(view).getLastLoadedUrl());
        web.setUrl("https://fund.example.com/notice");
        assertEquals("https://fund.example.com/notice", shadowOf(view).getLastLoadedUrl());
        web.setUrl("intent://open");
        // The last URL is still the https notice, which shows the intent address was never loaded.
        assertEquals("https://fund.example.com/notice", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void onlyWebAddressesAndTheMiniProgramsOwnFilesMayOpen() {
        // Built directly with an activity and an https address, without going through a component.
        FundWebView view = new FundWebView(activity, "https://fund.example.com");
        assertTrue(view.checkUrl("https://fund.example.com/a"));
        // A relative path passes the check even though, once resolved, it becomes a file URL.
        assertTrue(view.checkUrl("/static/b.html"));
        assertFalse(view.checkUrl("javascript:alert(1)"));
        assertFalse(view.checkUrl("file:///etc/hosts"));
    }
}
