/*
 * Logs in a customer with a fixed number and opens the bank chooser. The test polls until the
 * list's adapter is set by a background reply, then reads the bank name from each data row. It
 * clicks two rows to see which one starts the card-number page. The login flag and user on
 * AccountManager are static and shared across tests, so fields capture them when the instance is
 * built and @After restores them.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.OpenAccountBankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank choice of a new card, as the card management page's add row opens it: the banks come from
 * the fund trade server's stand-in (FundTradeStub, fund/addbanks.txt) less one not offered on phones;
 * an available bank goes on to the card number page, a bank under maintenance goes nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class FundAddBankcardChooseBankActivityTest {

    /**
     * Read at construction, before logIn changes the static state.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        /**
         * Every caller that asks this user for its customer number gets this fixed value, not a
         * decrypted one.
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
        // Writes a version name into the package info Robolectric keeps for the app, so code that
        // reads the app's version sees "1.0".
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

    @Test
    public void listsThePhoneBanksAndAnAvailableOneGoesOn() throws Exception {
        ActivityController<FundAddBankcardChooseBankActivity> controller = Robolectric.buildActivity(
                FundAddBankcardChooseBankActivity.class, new Intent(RuntimeEnvironment.getApplication(), FundAddBankcardChooseBankActivity.class));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup() runs create, start and resume; the bank list is fetched afterwards, so right
        // here the list has no adapter yet.
        FundAddBankcardChooseBankActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Polls at most 300 times, 50 ms apart (about 15 s), idling the main looper each round so
        // a posted reply can set the adapter. If none arrives, rows stays null and the loop below
        // fails.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ListAdapter rows = list.getAdapter();
        List<String> banks = new ArrayList<String>();
        // ListView wraps its adapter with any header and footer rows, so only the positions
        // between them are read. With one header and three banks, the count is 4 and r runs from 1
        // to 3.
        for (int r = list.getHeaderViewsCount(); r < rows.getCount() - list.getFooterViewsCount(); r++) {
            banks.add(((TextView) rows.getView(r, null, list).findViewById(R.id.tv_support_bank_name)).getText().toString());
        }
        // Comparing the list's string form checks both the names and their order.
        assertEquals("[招商银行, 建设银行, 农业银行]", banks.toString());

        // The bank under maintenance (the third) goes nowhere.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        // getNextStartedActivity removes the intent it returns, so null means the click started
        // nothing, and the next check sees only the second click's intent.
        assertNull(shadowOf(page).getNextStartedActivity());
        // performItemClick counts header rows, so adding the header count picks the second data
        // row read above.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundAddBankcardInputNumberAcitivity.class.getName(), next.getComponent().getClassName());
        // The chosen bank travels as the serialized OpenAccountBankInfo extra, and the test checks
        // its code rather than its name.
        assertEquals("003", ((OpenAccountBankInfo) next.getSerializableExtra("OpenAccountBankInfo")).getBankCode());
    }
}
