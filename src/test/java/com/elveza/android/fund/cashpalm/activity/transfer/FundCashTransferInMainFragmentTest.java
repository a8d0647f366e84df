/*
 * Hosts the main fragment in a bare FragmentActivity. It waits until the first tier page's adapter
 * is filled from the stub fund list, then checks which funds each tier holds. Finally it clicks
 * the first row's button and checks which fund the recharge intent carries. The helpers read the
 * item fragment's private category and adapter fields by reflection to find a tier page and its
 * data. @Before logs in a Customer and clears the click timestamp, and @After restores the user
 * and the login.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity;
import com.elveza.android.fund.cashpalm.adapter.FundCashRechargeAdapter;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash bag's recharge fund list (the main fragment and its two tier pages). No file of the app
 * opens the main fragment, so it is hosted in a plain activity; with no selected type it asks for
 * the funds one can recharge into (FundHqbFundListStub: fund/hqbfunds.txt): funds with a
 * "B" in their name go to the second tab, and a row's button opens that fund's recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashTransferInMainFragmentTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    /**
     * Saved at construction so logOut can restore the account's previous user.
     */
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Application app;

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // This fixed number is what every request built from the customer number gets.
            return "880012345";
        }
    }

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
        // The static last-click time is set to 0, so no click from an earlier test in the same JVM
        // is left for the click check to compare against.
        java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Returns the item fragment whose private category equals the position and whose view exists,
     * or null while that page has not been created yet. The position is boxed so equals compares
     * it with the boxed int that reflection returns.
     */
    private static Fragment page(FundCashTransferInMainFragment main, int position) {
        for (Fragment item : main.getChildFragmentManager().getFragments()) {
            if (item instanceof FundCashTransferInItemFragment && item.getView() != null
                    && ((Integer) position).equals(field(item, "category"))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Any reflection failure, such as a renamed field, becomes an AssertionError, so the test
     * fails with the cause attached.
     */
    private static Object field(Fragment item, String name) {
        try {
            java.lang.reflect.Field field = FundCashTransferInItemFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(item);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The funds a tier page lists, as its adapter holds them (the rows out of sight included). */
    private static String funds(FundCashTransferInMainFragment main, int position) {
        // Gives "" while the tier page does not exist, so the poll below keeps waiting.
        Fragment page = page(main, position);
        StringBuilder names = new StringBuilder();
        if (page != null) {
            for (FundCashRechargeBean fund : ((FundCashRechargeAdapter) field(page, "adapter")).getData()) {
                names.append(fund.getFundName()).append('|');
            }
        }
        return names.toString();
    }

    @Test
    public void splitsTheFundsIntoTheTiersAndARowOpensItsRecharge() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class, new Intent());
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = controller.setup().get();
        FundCashTransferInMainFragment main = new FundCashTransferInMainFragment();
        // commitNow adds the fragment at once, so its child fragment manager exists before the
        // polling starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        // Polls for up to 100 × 50 ms = 5 s, idling the looper each round so the reply reaches the
        // adapter.
        for (int i = 0; i < 100 && !funds(main, 0).contains("示例货币A"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The funds with "B" in their name go to tab 1, and the rest stay in tab 0, in list order.
        assertEquals("示例货币A|示例货币E|", funds(main, 0));
        assertEquals("示例现金宝B|", funds(main, 1));
        View first = page(main, 0).getView();
        ViewGroup rows = (ViewGroup) first.findViewById(R.id.item_recycler_view);
        // Child 0 is the first row laid out in the RecyclerView, and its button opens the recharge
        // for that fund.
        rows.getChildAt(0).findViewById(R.id.transfer_in_btn).performClick();
        Intent recharge = shadowOf(app).getNextStartedActivity();
        assertNotNull(recharge);
        assertEquals(FundCashRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge intent carries the row's fund as a FundInfo parcelable, and 000009 is the
        // code of the first row in tab 0.
        assertEquals("000009", ((FundInfo) recharge.getParcelableExtra(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND)).getCode());
    }
}
