/*
 * Drives the home screen's trade tab under Robolectric and checks where three of its entries lead.
 * The bank transfer entry goes through the trade entry activity into the trade frame's bank page.
 * The new-stock entry and the account-opening entry both go into the web host, each at a page of
 * the stub server. openTradeTab waits for the trade config, builds the home and clicks the trade
 * tab; tap finds a text and clicks its nearest clickable ancestor; started takes the matching
 * intent off the application's queue of started activities. tearDown destroys the home and logs
 * out every account, so each test starts logged out.
 */
package com.elveza.android.trade.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.fragment.MoreFragment;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.fragment.bank.BankFrameFragment;
import com.elveza.home.config.AppConfigManager;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

/**
 * The trade tab's entries as the stand-in's trade page config gives them: 银证转账 opens the trade
 * frame on the bank transfer page, 新股申购 the stand-in's page in the web host, 开户 the
 * stand-in's opening page in the web host.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeAEntryFragmentTest {
    /**
     * Set by openTradeTab; stays null when a test never opens the home, which tearDown checks
     * before tearing it down.
     */
    private ActivityController<HomeActivity> homeController;

    @After
    public void tearDown() {
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        // Clears the login held by the UserInfo singleton, which is shared by every test running
        // in this process.
        UserInfo.getInstance().loginOutAllFunc();
    }

    /** The home's trade tab, once the app's start has the stand-in's trade page config. */
    private Fragment openTradeTab() throws Exception {
        // Polls up to 300 times, 50 ms apart (about 15 seconds), running queued main-looper work
        // each time, until the trade config has a list-menu entry URL; if it never comes the loop
        // just ends and the home is built anyway.
        for (int i = 0; i < 300 && TradeConfigManager.getInstance().fetchListMenuEntryUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // setup() takes the home through create, start and resume, so its tab bar exists when it
        // is looked up below.
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        ShadowLooper.idleMainLooper();
        RadioGroup tabs = (RadioGroup) home.findViewById(com.elveza.android.berlin.R.id.home_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Matches tabs by their label text rather than by position, so the bar's order does
            // not matter; every child whose text equals the trade label is clicked.
            if (home.getString(com.elveza.android.berlin.R.string.home_tab_trade).contentEquals(((RadioButton) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The trade entry fragment is not in the home's own manager: it is a child of the fragment
        // tagged with MoreFragment's class name.
        Fragment more = home.getSupportFragmentManager().findFragmentByTag(MoreFragment.class.getName());
        return more.getChildFragmentManager().findFragmentByTag("TradeAEntryFragment");
    }

    /** Taps what shows the text (a list's rows as their adapter makes them). */
    private static boolean tap(View v, String text) {
        // A text view with exactly the wanted text: walk up from it through its parents and click
        // the first view that has a click listener, so a label inside a clickable row clicks the
        // row; the result is performClick's.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p.performClick();
                }
            }
        }
        // Adapter views are searched through their adapter, building each row with getView(i,
        // null, list), so rows are found even when the list has not laid them out as children.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (tap(list.getAdapter().getView(i, null, list), text)) {
                    return true;
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False when nothing below v has the text with a clickable view at or above it; each test
        // asserts on this.
        return false;
    }

    /**
     * Drains the application's started-activity queue in order, discarding intents for other
     * classes and implicit ones with no component, so each call consumes everything up to and
     * including the match. It throws AssertionError when the queue runs out first.
     */
    private static Intent started(Class<?> type) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter, the start of input, makes next() return the whole stream as one
            // token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void bankTransferOpensTheBankPageWithTheAccountsBank() throws Exception {
        // Logs in before tapping, so the trade entry finds an account logged in.
        TradeStandInLogin.logIn("540600012345", "135790");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        assertTrue(tap(openTradeTab().getView(), "银证转账"));

        // the trade link goes through the trade entry, which finds the account logged in, to the frame
        Robolectric.buildActivity(TradeAEntryActivity.class, started(TradeAEntryActivity.class)).setup();
        // The frame's intent is the one the entry activity queued while it was set up, so this
        // call must come after the entry activity is built.
        TradeFrameActivity frame = Robolectric.buildActivity(TradeFrameActivity.class, started(TradeFrameActivity.class)).setup().get();
        Fragment page = frame.getSupportFragmentManager().findFragmentById(R.id.trade_container);
        assertTrue(page instanceof BankFrameFragment);
        TextView bank = (TextView) page.getView().findViewById(R.id.bank_transfer_bank_name);
        // The bank name is filled in later, so this polls up to 300 × 50 ms for non-empty text
        // before comparing.
        for (int i = 0; i < 300 && bank.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("工商银行", bank.getText().toString());
    }

    @Test
    public void newStocksOpenTheStandInsPageInTheWebHost() throws Exception {
        // Built before the tap, so the same URL can be compared with the web view's last loaded
        // URL and then fetched from the stub server to check the page's content.
        String url = StubServer.shared().baseUrl() + "/tradeh5/xgsg";
        assertTrue(tap(openTradeTab().getView(), "新股申购"));

        WebH5Activity web = Robolectric.buildActivity(WebH5Activity.class, started(WebH5Activity.class)).setup().get();
        WebView webView = (WebView) web.findViewById(com.elveza.android.module.h5.R.id.webview);
        // getLastLoadedUrl is the shadow's record of what was passed to loadUrl, not a page that
        // was rendered.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // today's new stocks of the stand-in's data
        assertTrue(fetch(url).contains("苏博特 603916"));
    }

    @Test
    public void openingAnAccountOpensTheStandInsOpeningPageInTheWebHost() throws Exception {
        String page = StubServer.shared().baseUrl() + "/kaihu/pages/index.html";
        // The home is opened first, so only the tap runs with the replaced white list.
        Fragment entry = openTradeTab();
        // the white list of the app's config (its config server's, which no stand-in serves)
        // holds the stand-in's host
        Field field = AppConfigManager.class.getDeclaredField("whiteList");
        field.setAccessible(true);
        Object whiteList = field.get(AppConfigManager.getInstance());
        field.set(AppConfigManager.getInstance(), new String[]{new URL(page).getHost()});
        try {
            assertTrue(tap(entry.getView(), "开户"));
        } finally {
            // Restores the saved list in finally, even when the tap fails, because the
            // AppConfigManager instance outlives this test.
            field.set(AppConfigManager.getInstance(), whiteList);
        }
        Intent web = started(WebH5Activity.class);
        // The web host gets the page as the "url" extra of its intent; the activity itself is not
        // built here.
        assertEquals(page, web.getStringExtra("url"));
    }
}
