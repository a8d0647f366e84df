/*
 * Covers the live H5 screen under Robolectric. The first test signs in from JSON and asks
 * IntentNavigator to open a web page from a running HomeActivity. It then builds H5Activity from
 * the intent the home started and digs its WebView out of nested fragments. Through that WebView
 * it reaches the JavaScript interfaces the page registered. The bridge's user and app JSON are
 * checked, presenter calls are made and the toolbar's text is collected, and back is pressed on a
 * page with no history. The second test checks that the in-app test list opens H5Activity with an
 * http url.
 */
package com.elveza.emlive.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ListView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.h5.H5ShowFragment;
import com.elveza.android.h5.bridge.JsBridge;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.JsBridgePresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.database.DatabaseInitializer;
import com.elveza.emlive.test.TestWebActivity;
import com.elveza.emlive.view.fragment.H5Fragment;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live H5 page, opened by the live navigator from the running home: H5Fragment loads the
 * url, its JS bridge gives the page the signed-in live account and the app facts, the page's
 * openUrl sets the title, and back with no page history closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Before
    public void setUp() {
        // The H5 and home screens read local data through the database, so it is set up first.
        DatabaseInitializer.initialize();
    }

    @After
    public void tearDown() {
        AccountManager.logout();
    }

    @Test
    public void thePageLoadsAndItsBridgeSeesTheSignedInAccount() throws Exception {
        // Gson fills the Account fields by their JSON names, including displayName, which the
        // bridge must echo back.
        AccountManager.login(new Gson().fromJson(
                "{\"uid\":\"80040\",\"ctoken\":\"live-ctoken-9\",\"utoken\":\"live-utoken-9\",\"displayName\":\"小鹿\"}",
                Account.class));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Starting from a real HomeActivity tests the intent the navigator builds, instead of a
        // hand-made one.
        IntentNavigator.openWebPage(home, "http://127.0.0.1:9/live/rules.html", "规则", "rules");
        H5Activity page = start(home);

        WebView webView = webView(page);
        // ShadowWebView records loaded urls; nothing is fetched over the network.
        assertEquals("http://127.0.0.1:9/live/rules.html", shadowOf(webView).getLastLoadedUrl());

        // The page exposes its bridge objects under these names through addJavascriptInterface;
        // the shadow returns them by name.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("JsBridge");
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals("80040", user.getString("uid"));
        assertEquals("live-ctoken-9", user.getString("ctoken"));
        assertEquals("live-utoken-9", user.getString("utoken"));
        assertEquals("小鹿", user.getString("displayName"));
        JSONObject app = new JSONObject(bridge.getAppInfo());
        assertEquals("110", app.getString("productId"));
        // The package name is compared against the page's own, so it holds under any application
        // id.
        assertEquals(page.getPackageName(), app.getString("packageName"));

        // the page's openUrl names the screen, and its own later titles no longer replace that one
        JsBridgePresenterImpl presenter = (JsBridgePresenterImpl) shadowOf(webView).getJavascriptInterface("JsBridgePresenter");
        presenter.openUrl("我的收益", "http://127.0.0.1:9/live/earnings.html");
        // openUrl and setTitle post their UI work to the main thread; idling after each makes the
        // toolbar reflect it before the next call.
        ShadowLooper.idleMainLooper();
        presenter.setTitle("另一个标题");
        ShadowLooper.idleMainLooper();
        // Collects every TextView under the toolbar, so the check holds wherever the title view
        // sits in it.
        String bar = texts(page.findViewById(R.id.toolbar));
        assertTrue(bar, bar.contains("我的收益"));
        assertFalse(bar, bar.contains("另一个标题"));

        // no page history: back closes the screen
        assertFalse(page.isFinishing());
        // With no history in the WebView, back is not used for going back in the page and finishes
        // the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theTestListOpensTheChosenPage() {
        TestWebActivity list = Robolectric.buildActivity(TestWebActivity.class).setup().get();
        ListView entries = (ListView) list.findViewById(R.id.lv_testweb);
        assertTrue(entries.getAdapter().getCount() > 0);
        // A null view with position 0 and id 0 is enough to fire the list's item click listener
        // for the first entry.
        entries.performItemClick(null, 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("http"));
    }

    private static H5Activity start(HomeActivity home) {
        // Fails if the navigator started anything other than H5Activity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    private static WebView webView(H5Activity page) {
        // H5Fragment sits in web_container and holds the H5ShowFragment that owns the WebView in
        // its own child manager.
        H5Fragment fragment = (H5Fragment) page.getSupportFragmentManager().findFragmentById(R.id.web_container);
        assertNotNull(fragment);
        H5ShowFragment show = (H5ShowFragment) fragment.getChildFragmentManager().findFragmentById(R.id.h5_show_container);
        return show.getWebView();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Each TextView adds its text plus "|", so a toolbar with title "A" and subtitle "B"
            // yields "A|B|"; views that are neither TextView nor ViewGroup add nothing.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
