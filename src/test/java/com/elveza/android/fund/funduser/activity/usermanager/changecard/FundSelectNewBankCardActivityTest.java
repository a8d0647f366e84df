/*
 * Opens the new-card page with the card being replaced, a hint message and a context id. It checks
 * that the header shows that card's bank name, masked tail and hint, then waits until the list
 * holds one other card plus the footer. Finally it clicks the footer and expects the bank card
 * list page to start. The list fills asynchronously, so the test polls with short sleeps and
 * looper idles instead of asserting right away. The login flag, the user and the back stack are
 * saved or reset around each test, so the static state shared with other tests is put back.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardListActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;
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
 * Choosing the new card of a card change, opened with the card being replaced: the page shows that
 * card, lists the customer's other cards from the account server's stand-in (fund/paybanks.txt),
 * and its footer row opens the card list to add one.
 */
@RunWith(RobolectricTestRunner.class)
public class FundSelectNewBankCardActivityTest {

    /**
     * Both fields are read when JUnit builds the instance, before logIn replaces them, so logOut
     * can restore them.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // Gives the page a fixed customer number to use for its card request.
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        // The user must be in place before the activity is built, since the card request starts
        // during its onCreate.
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        // Restores the flag through the setter, then the raw static field, then the user, and
        // finally empties the back stack that the pages in this test used.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
        AccountManager.getInstance().setUser(userBefore);
        ActivityBackStack.resetStack();
    }

    @Test
    public void listsTheOtherCardsAndTheFooterAddsOne() throws Exception {
        // The header's "| 5678" comes from the last four digits of this card number.
        BankInfo original = new BankInfo("880012345001", "007", "招商银行", "6225880112345678");
        // The card goes under BankInfo.CLASSNAME, the hint under successMessage, and the context
        // id under ContextID.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundSelectNewBankCardActivity.class)
                .putExtra(BankInfo.CLASSNAME, original).putExtra("successMessage", "身份验证通过").putExtra("ContextID", "C1");
        ActivityController<FundSelectNewBankCardActivity> controller = Robolectric.buildActivity(FundSelectNewBankCardActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // The page asks for the cards in onCreate, before it listens from onResume: it listens now.
        EmNetManager.getInstance().registerListener(controller.get());
        // Setup only runs after the listener is registered, so the reply to the request made in
        // onCreate has a receiver.
        FundSelectNewBankCardActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(page.isFinishing());
        assertEquals("招商银行", ((TextView) page.findViewById(R.id.tv_fund_user_bank_name)).getText().toString());
        // Worked example: the number ends in 5678, and the page shows a bar, a space, then those
        // four digits.
        assertEquals("| 5678", ((TextView) page.findViewById(R.id.tv_fund_user_bankcardno)).getText().toString());
        assertEquals("身份验证通过", ((TextView) page.findViewById(R.id.tv_change_card_hint)).getText().toString());

        ListView list = (ListView) page.findViewById(R.id.fund_user_select_banklist);
        // The customer's other card (the replaced one is left out) and the footer.
        for (int i = 0; i < 200 && list.getCount() < 2; i++) {
            // Polls at most 200 times at 50 ms each, about ten seconds, and stops as soon as two
            // rows exist. Each round idles the main looper so that a delivered reply reaches the
            // adapter.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the wait ran out, the test fails here on the count rather than hanging.
        assertEquals(2, list.getCount());
        // Only position 0 is cast to BankInfo. The footer at position 1 is a different kind of
        // row.
        assertEquals("6217000012349876", ((BankInfo) list.getItemAtPosition(0)).getBankCardNo());

        // The footer row's view is built through the adapter and passed with position 1 and id 1,
        // so the list's item-click listener runs as it would for a tap.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(FundBankCardListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
