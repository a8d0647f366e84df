/*
 * Signs in a Customer whose customer number is fixed and opens the sell page by class name. The
 * test reads what is on screen through texts(), polling until the second holding's name appears.
 * The second test leaves the network aside: it hands the scroll view one holding directly and
 * changes its available volume, then watches whether the redeem button is enabled. The login flag
 * and the user are saved when the instance is created and restored after each test.
 */
package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.palmbeans.FundIndexPalmFundBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.indexpalm.ui.FundIndexPalmRedeemChooseScrollView;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The index-fund holdings to sell, as the index-fund home opens it: on resume the page asks the
 * index-fund server's stand-in (FundIndexStub, fund/indexbags.txt) for the customer's holdings and
 * lists them; the other customer's holding is not among them.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexPalmRedeemChooseActivityTest {

    /**
     * Captured when the instance is created, before logIn replaces them.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        /**
         * Returns a fixed customer number instead of decrypting the stored one.
         */
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Gives the app's package info the version name 1.0 before the page opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Flattens a view tree into "[text][text]..." in layout order. The contains checks and the
     * assertion messages use this string.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are INVISIBLE or GONE are skipped together with all their children, so hidden
        // rows and placeholder text never enter the string.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Walks the children in index order, depth first, so the order of the texts follows
            // the layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void listsTheCustomersIndexHoldings() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.fund.indexpalm.activity.FundIndexPalmRedeemChooseActivity");
        ActivityController<FundIndexPalmRedeemChooseActivity> controller =
                Robolectric.buildActivity(FundIndexPalmRedeemChooseActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexPalmRedeemChooseActivity page = controller.setup().get();
        View list = page.findViewById(R.id.my_assets_data);
        // Polls for up to 300 rounds, each idling the main looper and then sleeping 50 ms. It
        // stops as soon as the second holding's name is shown.
        String shown = "";
        for (int i = 0; i < 300 && !shown.contains("示例沪深300指数"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = texts(list);
            Thread.sleep(50);
        }
        assertTrue(shown, shown.contains("示例上证50指数"));
        assertTrue(shown, shown.contains("示例沪深300指数"));
        assertTrue(shown, shown.contains("2469.00"));
        assertFalse(shown, shown.contains("123.45"));
        // The no-fund hint stays GONE once holdings are listed.
        assertEquals(View.GONE, page.findViewById(R.id.textView_noFund).getVisibility());
    }

    @Test
    public void aRowShownWithNoSharesCanRedeemOnceItsFundHasShares() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.fund.indexpalm.activity.FundIndexPalmRedeemChooseActivity");
        ActivityController<FundIndexPalmRedeemChooseActivity> controller =
                Robolectric.buildActivity(FundIndexPalmRedeemChooseActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexPalmRedeemChooseActivity page = controller.setup().get();
        // setIndexFundInfo is called directly with a list the test builds, so this test does not
        // wait for any reply from the network.
        FundIndexPalmRedeemChooseScrollView rows = (FundIndexPalmRedeemChooseScrollView) page.findViewById(R.id.my_assets_data);
        // The bean gets only a code and a name from JSON; its available volume is set separately
        // below.
        ArrayList<FundIndexPalmFundBean> holdings = new ArrayList<FundIndexPalmFundBean>();
        holdings.add(new FundIndexPalmFundBean(new JSONObject("{\"FundCode\":\"110003\",\"FundName\":\"示例上证50指数\"}")));
        holdings.get(0).setAvailableVol("0.00");
        rows.setIndexFundInfo(holdings);
        // The redeem button is taken from the last child of the content group, which the test
        // treats as the row for its one holding.
        ViewGroup content = (ViewGroup) rows.getChildAt(0);
        View redeem = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.btn_redeem_fund);
        assertFalse(redeem.isEnabled());

        // The same list is passed again, and the check is made on the button found before, so the
        // test expects the existing row to be updated in place.
        holdings.get(0).setAvailableVol("2000.00");
        rows.setIndexFundInfo(holdings);
        assertTrue(redeem.isEnabled());
    }
}
