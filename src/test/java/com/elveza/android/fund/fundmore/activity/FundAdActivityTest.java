/*
 * Exercises FundAdActivity in two ways: reached from the recharge result page's remark, and
 * rebuilt after a recreate. A JSON result is parsed with Gson into the result bean, and the result
 * page is opened with it. The intent that the remark click starts is captured and used to build
 * the help page. The WebView is then found by walking the view tree, and its last loaded URL is
 * checked. Login state is set before each test and restored after it.
 */
package com.elveza.android.fund.fundmore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeResultActivity;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The help page a result page opens from its remark: the remark's link opens FundAdActivity
 * (html5type 6), which titles itself 帮助中心 and loads the link; back with no page history closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAdActivityTest {

    /**
     * Read when JUnit builds the instance for a test, before logIn runs, so logOut can restore the
     * static flag exactly.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Builds any activity, sets the AppCompat theme before creation, runs the full setup and
     * drains the main looper, so posted work has run before the caller looks at it. The help page
     * is built by hand instead, because it must stop before resume.
     */
    private static <T extends android.app.Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search that checks a view itself before its children, in child order, and
     * returns the first WebView met. If the tree has none, it returns null to the caller.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRemarkLinkOpensTheHelpCentreOnItsAddress() {
        // Status 1 together with RemarkDesc and HelpUrl gives the remark a link to open.
        UnifiedBuyFund.SubscriptioResultBean result = new Gson().fromJson("{\"FundName\":\"示例货币A\",\"ApplyAmount\":\"100\",\"Status\":1,"
                + "\"RemarkDesc\":\"充值说明\",\"HelpUrl\":\"https://help.fundsite.example/recharge\"}", UnifiedBuyFund.SubscriptioResultBean.class);
        FundCashRechargeResultActivity resultPage = open(FundCashRechargeResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundCashRechargeResultActivity.class).putExtra("result", result));
        resultPage.findViewById(R.id.remark_txt).performClick();
        // Robolectric records the started intent instead of launching anything, and
        // getNextStartedActivity pops it.
        Intent help = shadowOf(resultPage).getNextStartedActivity();
        assertEquals(FundAdActivity.class.getName(), help.getComponent().getClassName());

        // Started, not resumed: on resume the page tells the loaded page it appears (a javascript: call).
        ActivityController<FundAdActivity> controller = Robolectric.buildActivity(FundAdActivity.class, help);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The intent produced by the remark click drives this page, so its extras decide the page
        // type and the link.
        FundAdActivity page = controller.create().start().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page keeps the fragment it adds in adFragment. The test checks both that this
        // fragment is registered with the fragment manager and that it has the expected type.
        assertTrue(page.getSupportFragmentManager().getFragments().contains(page.adFragment));
        assertTrue(page.adFragment instanceof com.elveza.android.fund.fundmore.fragment.FundAdFragment);

        // The WebView is found by walking down from the decor view, with no view id involved.
        String loaded = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // Only the part up to the question mark is compared, because query parameters follow the
        // link. The loaded URL is the failure message.
        assertTrue(loaded, loaded.startsWith("https://help.fundsite.example/recharge?"));
        page.onLeftButtonClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecreatedPageHoldsOneAdFragment() {
        // A bare intent is enough here, since only the fragment count is checked.
        Intent help = new Intent(RuntimeEnvironment.getApplication(), FundAdActivity.class);
        ActivityController<FundAdActivity> controller = Robolectric.buildActivity(FundAdActivity.class, help);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // As in the test above, the page stops after start so that the resume-time javascript call
        // is not made.
        controller.create().start();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate saves state, destroys the activity and builds a new one from that state. A
        // fragment restored from the saved state and one added again during creation would then
        // both appear.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int ads = 0;
        for (android.support.v4.app.Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.elveza.android.fund.fundmore.fragment.FundAdFragment) {
                ads++;
            }
        }
        // Exactly one FundAdFragment is expected. A restored copy plus a freshly added one would
        // count 2.
        assertEquals(1, ads);
    }
}
