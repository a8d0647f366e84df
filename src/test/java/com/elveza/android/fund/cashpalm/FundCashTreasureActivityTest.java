/*
 * Drives the cash treasure web page the way a signed-in customer reaches it: the query menu is
 * built, its cash row is clicked, and the page is started with the exact intent that click
 * produced. openFromQueryMenu then waits until the page has stored the version fetched from the
 * stub server, so every test starts from a loaded page. Tests read the page's private fields by
 * reflection and call its URL hook directly. The @Before and @After pair swaps the account
 * manager's user and sign-in flag and afterwards trims the back stack, because all of these are
 * shared static state.
 */
package com.elveza.android.fund.cashpalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elveza.android.fund.bean.ShareBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.query.FundQueryMainActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.stub.server.StubServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash treasure web page as the trade query menu opens it (its cash row, page "record"), for a
 * signed-in customer: it asks the stand-in for the pages' current version (FundHqbVersionStub,
 * fund/hqbversions.txt), keeps it and then loads the page with the customer's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashTreasureActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    /**
     * The stack may not exist yet; in that case zero records count as the starting size.
     */
    private final int backRecordsBefore = ActivityBackStack.stack == null ? 0 : ActivityBackStack.stackSize();
    private Application app;

    /**
     * The app keeps the customer number encrypted by a native library the JVM lacks; the trade
     * server the sign-in gave this customer is the stand-in.
     */
    private static class Customer extends FundUser {
        /**
         * Returns a fixed customer number so the page URL can be checked for it.
         */
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }

        /**
         * The account key is the same fixed value as the customer number.
         */
        @Override
        public String getCurrentKey(Context context) {
            return "880012345";
        }

        @Override
        public String getTradeApiBaseAddress(Context context) {
            // StubServer.baseUrl can throw the checked IOException, which this overriding
            // signature cannot declare, so it is rethrown unchecked.
            try {
                return StubServer.shared().baseUrl() + "/fundtrade";
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The flag is set before the user is installed.
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
        // Pops only the records that opening the pages pushed, leaving any records that existed
        // before the test.
        while (ActivityBackStack.stackSize() > backRecordsBefore) {
            ActivityBackStack.popRecord();
        }
    }

    /**
     * Returns the page once the version is stored or after about 100 polls, whichever comes first;
     * the caller's assertions report a timeout.
     */
    private FundCashTreasureActivity openFromQueryMenu() throws Exception {
        ActivityController<FundQueryMainActivity> menu = Robolectric.buildActivity(FundQueryMainActivity.class);
        // The theme is set on the unstarted activity because setup() inflates its layout, and the
        // AppCompat views need an AppCompat theme.
        menu.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Activity query = menu.setup().get();
        query.findViewById(R.id.layout_hqb).performClick();
        // Takes the intent the click recorded instead of starting the page itself, so the page
        // receives exactly the extras the menu passes.
        Intent started = shadowOf(query).getNextStartedActivity();
        assertEquals(FundCashTreasureActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<FundCashTreasureActivity> controller = Robolectric.buildActivity(FundCashTreasureActivity.class, started);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The page is registered with the network manager before setup(), so the registration
        // already exists when onCreate runs.
        EmNetManager.getInstance().registerListener(controller.get());
        FundCashTreasureActivity page = controller.setup().get();
        // Each pass sleeps 50 ms of real time so the network thread can answer, then advances the
        // main looper 50 ms so posted callbacks run. The loop ends once the stored value stops
        // being the "-" default.
        for (int i = 0; i < 100 && "-".equals(storedVersion()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The extra 100 ms lets the page finish the load it starts after saving the version.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    private String storedVersion() {
        // "-" is the default returned when no version has been saved, which the polling loop
        // relies on.
        return app.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getString("ServVer", "-");
    }

    /**
     * getDeclaredField finds only fields declared on FundCashTreasureActivity itself; an inherited
     * field would throw NoSuchFieldException.
     */
    private static Object field(Object page, String name) throws Exception {
        Field field = FundCashTreasureActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(page);
    }

    @Test
    public void keepsTheLatestReleasedVersionAndLoadsTheRecordPage() throws Exception {
        FundCashTreasureActivity page = openFromQueryMenu();

        assertEquals("3.5.2", storedVersion());
        String loginUrl = (String) field(page, "loginUrl");
        // The customer number appears followed by two ampersands, and the assertion matches that
        // pair as it stands.
        assertTrue(loginUrl, loginUrl.contains("customerNo=880012345&&"));
        assertTrue(loginUrl, loginUrl.endsWith("goPage=record"));
        WebView web = (WebView) field(page, "webView");
        // The last URL loaded is the injected script, not the page address, so the script load
        // comes after the page load.
        String injected = shadowOf(web).getLastLoadedUrl();
        assertTrue(injected, injected.startsWith("javascript:window.nativeFeatures="));
    }

    @Test
    public void pageLinksOpenTheNativeScreens() throws Exception {
        FundCashTreasureActivity page = openFromQueryMenu();
        WebView web = (WebView) field(page, "webView");

        // The fund name is passed percent-encoded; only the code is checked in the extras.
        assertTrue(page.shouldOverrideUrl(web, "action://goToFundDetail?code=000001&name=%E5%8D%8E%E5%A4%8F"));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elveza.android.fund.fundmarket.activity.detail.FundDetailActivity", detail.getComponent().getClassName());
        assertTrue(String.valueOf(detail.getExtras()), String.valueOf(detail.getExtras()).contains("000001"));

        assertTrue(page.shouldOverrideUrl(web, "action://hqbTimer"));
        assertEquals("com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A plain https address is not handled natively and returns false, so the web view loads
        // it itself.
        assertEquals(false, page.shouldOverrideUrl(web, "https://tradeapp.fundsite.example/app/index.html"));
    }

    @Test
    public void theShareOfASecureLinkKeepsItsLink() throws Exception {
        FundCashTreasureActivity page = openFromQueryMenu();
        WebView web = (WebView) field(page, "webView");
        // The link carries its own query parameters joined by "&".
        String link = "https://m.fundsite.example/hqb/share.html?date=11-09&qrnh=2.50&beishu=3";

        // The assertion below requires that only the trailing shareTitle and shareScript
        // parameters are cut off, and that the link's own "&date", "&qrnh" and "&beishu" parts are
        // kept.
        assertTrue(page.shouldOverrideUrl(web, "action://hqbShareApp?" + link + "&shareTitle=t&shareScript=s"));
        assertEquals(link, ((ShareBean) field(page, "shareBean")).getShareUrl());
    }
}
