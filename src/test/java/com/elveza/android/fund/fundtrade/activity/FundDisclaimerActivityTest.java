/*
 * Drives the fixed-term purchase page with a logged-in account and taps its intro. It reads back
 * the recorded intent, then builds the help page from that same intent and checks its attached
 * fragment, title, loaded address and close behaviour. The public static helpers serve other tests
 * as well: open() builds any page under an app-compat theme and flushes the main looper, and
 * find() returns the first view of a class in a tree. Login is a static flag, so it is captured
 * when the test instance is built and put back after each test.
 */
package com.elveza.android.fund.fundtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.fund.fixedpalm.activity.FundFixedFundPurchaseNextActivity;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.net.EmNetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The help page the fixed-term purchase opens from its cash-bag intro: FundDisclaimerActivity
 * hosts the titled web page (FundDisclaimerFragment), titles it 帮助中心 and loads the intro's help
 * address; the title bar's close button leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDisclaimerActivityTest {

    /**
     * Read when JUnit constructs the test instance, which is before logIn runs, so logOut can
     * restore whatever state an earlier test left.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @Before
    public void logIn() {
        // Robolectric reports permissions as denied until they are granted, so the pages' network
        // and device calls get them here first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The login goes through the manager with the application context, and it happens before
        // any page is built.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void logOut() {
        // The flag is reset through the manager first; then the static field is written directly,
        // so hasLoggedIn ends equal to its pre-test value even if setHasLogined also changed it.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * The theme is set on the not-yet-created activity, because app-compat pages refuse to build
     * their layout under a non-AppCompat theme.
     */
    public static <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        if (controller.get() instanceof HttpListener) {
            // A page that asks in onCreate, before its listener would be added in onResume.
            EmNetManager.getInstance().registerListener((HttpListener) controller.get());
        }
        // Only create and start run here, and resume is not called, so the listener registered
        // above is what lets the page receive answers during onCreate.
        T activity = controller.create().start().get();
        // Runs the main-thread work posted during creation, such as fragment commits and delivered
        // answers, before the caller inspects the page.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A depth-first, pre-order search: the view itself is tested first, then each child in index
     * order, and the first match wins. It returns null when no view of the type exists, so a
     * caller that dereferences the result fails with a NullPointerException, not an assertion.
     */
    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCashBagIntroOpensTheTitledHelpPage() {
        // The chosen fund travels as the FixedFundChooseData extra; only its code and name are
        // filled in.
        FixedFundChooseData chosen = new FixedFundChooseData();
        chosen.setFundCode("000197");
        chosen.setFundName("示例定期宝30天");
        FundFixedFundPurchaseNextActivity purchase = open(FundFixedFundPurchaseNextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundFixedFundPurchaseNextActivity.class).putExtra("FixedFundChooseData", chosen));
        purchase.findViewById(R.id.hqb_intro).performClick();
        // The tap does not really start the help page; Robolectric only records the intent, which
        // is popped here.
        Intent help = shadowOf(purchase).getNextStartedActivity();
        assertEquals(FundDisclaimerActivity.class.getName(), help.getComponent().getClassName());

        // The recorded intent is reused unchanged, so the help page sees exactly the extras the
        // intro put into it.
        FundDisclaimerActivity page = open(FundDisclaimerActivity.class, help);
        // Being listed by the support manager proves the fragment was attached and not just
        // constructed, which is what makes its view non-null below.
        assertTrue(page.getSupportFragmentManager().getFragments().contains(page.disclaimerFragment));
        View content = page.disclaimerFragment.getView();
        assertEquals("帮助中心", find(content, GTitleBar.class).getTitleName());
        String loaded = shadowOf(find(content, WebView.class)).getLastLoadedUrl();
        // Only the prefix is checked, because the version value after version= is not fixed by the
        // test.
        assertTrue(loaded, loaded.startsWith(FundApiUrls.helpMobUrl + "m/q_646.html?version="));

        // The title bar's left-button callback is called directly, as the close button would call
        // it. finish() only flags the page, so isFinishing is what is checked.
        page.onLeftSpecialButtonClick();
        assertTrue(page.isFinishing());
    }
}
