/*
 * Logs in a stub user before each test and restores the prior login flag and user afterwards. A
 * small helper builds the detail page from an intent. One test passes a full card, checks the
 * displayed name, tail digits and branch row, and follows the row's click to the intent it starts.
 * The other opens the page with no card.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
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

/**
 * A card's detail in the card management (the card as BankInfo extra): its bank, the card's last
 * digits and, for a bank that needs one, the branch row, which opens the branch check with the
 * card; without a card the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBankCardManagementDetailActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Marks the session as logged in and then installs the stub user, so the page sees a
        // logged-in user when it is created.
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        // Restores the saved user and turns the login off.
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        // Writes the saved flag back directly, so a flag that was true before the test stays true
        // even though setHasLogined was just called with false.
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * Unlike the other tests, this helper does not idle the main looper after setup(), so the
     * assertions see the state as it stands when setup() returns.
     */
    private static FundBankCardManagementDetailActivity open(Intent intent) {
        ActivityController<FundBankCardManagementDetailActivity> controller =
                Robolectric.buildActivity(FundBankCardManagementDetailActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /**
     * Casts the view, so an id that does not belong to a TextView throws ClassCastException.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCardAndItsBranchRowOpensTheBranchCheck() {
        BankInfo card = new BankInfo();
        card.setBankCode("007");
        card.setBankName("招商银行");
        card.setBankCardNo("6225880112345678");
        card.setAccountNo("A0001");
        // With the status set to true, the invalid-card label is expected to be hidden.
        card.setBankStatus(true);
        FundBankCardManagementDetailActivity page = open(new Intent(RuntimeEnvironment.getApplication(),
                FundBankCardManagementDetailActivity.class).putExtra(BankInfo.CLASSNAME, card));

        assertEquals("招商银行", text(page, R.id.tv_item_bankcardname));
        // Shows the last four digits of "6225880112345678", which are "5678", after the "尾号"
        // prefix.
        assertEquals("尾号5678", text(page, R.id.tv_item_bankcardno));
        assertEquals(View.GONE, page.findViewById(R.id.tv_item_bankcardinvalidate).getVisibility());
        View branch = page.findViewById(R.id.rl_changebranch);
        assertEquals(View.VISIBLE, branch.getVisibility());

        branch.performClick();
        // Returns the oldest intent started and not yet read, or null if none was started.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundBankBranchValidateActivity.class.getName(), next.getComponent().getClassName());
        // The card travels as a Serializable extra, so the account number "A0001" confirms that
        // this same card was handed on.
        assertEquals("A0001", ((BankInfo) next.getSerializableExtra(BankInfo.CLASSNAME)).getAccountNo());
    }

    @Test
    public void withoutACardThePageCloses() {
        // No BankInfo extra is added, so the page has no card to show.
        FundBankCardManagementDetailActivity page = open(new Intent(RuntimeEnvironment.getApplication(),
                FundBankCardManagementDetailActivity.class));
        assertTrue(page.isFinishing());
    }
}
