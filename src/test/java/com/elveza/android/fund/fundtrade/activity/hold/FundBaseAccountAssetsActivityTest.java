/*
 * Robolectric test that signs a customer in through AccountManager, starts the base account assets
 * activity and checks its title. It then runs the main looper and lays out the RecyclerView until
 * both expected fund names show as visible text, giving up after 300 rounds. logIn and logOut
 * share the static login state. The fields capture the earlier user and flag when JUnit builds the
 * instance, so logOut can put back exactly what other tests saw. texts and collect flatten the
 * visible TextViews into one bracketed string that the assertions search.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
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
 * The base account's assets, as the sub-account tab's assets row opens it: the page asks the fund
 * account server's stand-in for the customer's held funds (FundTradeStub, fund/sharedetails.txt)
 * and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBaseAccountAssetsActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Context app;

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // Returns the same number for any context, so the inherited lookup of the encrypted
            // value never runs.
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric reports a permission as denied until it is granted, so these are granted
        // before any page is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Writes a version name into the package info Robolectric keeps for the app, so code that
        // reads the installed version gets a value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        // The user is restored first, then the flag is cleared through the setter, and last the
        // static field is written back directly. This way the earlier value wins over whatever
        // setHasLogined(false) left there.
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * For visible TextViews showing A and then B, the result is "[A][B]".
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view cuts off its whole subtree, so text in rows that are not on screen
        // is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Depth first, in child order, so the text order follows the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void listsTheCustomersHeldFunds() throws Exception {
        ActivityController<FundBaseAccountAssetsActivity> controller = Robolectric.buildActivity(FundBaseAccountAssetsActivity.class,
                new Intent(app, FundBaseAccountAssetsActivity.class));
        // Set before setup, because setup runs onCreate and the AppCompat views need an AppCompat
        // theme by then.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBaseAccountAssetsActivity page = controller.setup().get();
        // Checked right after setup, before any answer has arrived, so the title does not depend
        // on the data.
        assertEquals("基础账户资产", ((GTitleBar) page.findViewById(R.id.title_bar)).getTitleName());

        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        String shown = "";
        // The loop ends as soon as the second fund name shows; at 50 ms of sleep per round, it
        // waits about 15 s at most.
        for (int i = 0; i < 300 && !shown.contains("示例纯债债券"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The explicit measure and layout at 1080 by 1920 make the RecyclerView bind rows for
            // the items it holds, so their text can be collected.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shown = texts(list);
            // The sleep gives work on other threads time to post its result before the next idle.
            Thread.sleep(50);
        }
        // The collected text is the assertion message, so a failure prints what was on screen.
        assertTrue(shown, shown.contains("示例成长混合"));
        assertTrue(shown, shown.contains("示例纯债债券"));
        // Two funds and the list's footer.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
