/*
 * Logs in a customer with a fixed number and opens the pay-channel page with a card. The test
 * waits for the list to fill from the reply to the page's request. It checks both rows' names and
 * states, then clicks the closed channel's button and expects SMS step 1 with "first" set to true.
 * @Before also zeroes the click throttle, and @After restores the AccountManager user and flag
 * captured when the instance was built.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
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
 * The pay channels of a card, as the card detail opens it (the card as BankInfo extra): on resume
 * the page asks the fund account server's stand-in for the card's channels (FundTradeStub,
 * fund/paychannels.txt: the customer's rows of that card) and shows their state; the button of a
 * channel not yet open that a phone can open goes to the SMS check.
 */
@RunWith(RobolectricTestRunner.class)
public class FundBankcardPayChannelActivityTest {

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
        // Gives the app's package info a version name of "1.0" for any code that reads the app
        // version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
        // The rapid-click throttle is shared between tests.
        java.lang.reflect.Field last = com.elveza.android.fund.util.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void showsTheCardsChannelsAndOpensOneByPhone() throws Exception {
        // Only bank code, card number and account number are set, and the other BankInfo fields
        // keep their defaults.
        BankInfo card = new BankInfo();
        card.setBankCode("007");
        card.setBankCardNo("6225880112345678");
        card.setAccountNo("A0001");
        ActivityController<FundBankcardPayChannelActivity> controller = Robolectric.buildActivity(FundBankcardPayChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundBankcardPayChannelActivity.class).putExtra(BankInfo.CLASSNAME, card));
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundBankcardPayChannelActivity page = controller.setup().get();
        ListView list = (ListView) page.findViewById(R.id.listview);
        // The adapter exists right after setup, so the wait below watches its row count, not the
        // adapter itself.
        ListAdapter rows = list.getAdapter();
        // Polls at most 300 times, 50 ms apart (about 15 s), idling the main looper so the posted
        // reply can fill the list.
        for (int i = 0; i < 300 && rows.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle after the rows appear lets work posted together with the data change run
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getCount());
        // Passing null as convertView makes the adapter inflate a fresh row, read straight from
        // the adapter rather than from the laid-out list.
        View open = rows.getView(0, null, list);
        View closed = rows.getView(1, null, list);
        assertEquals("快捷支付", ((TextView) open.findViewById(R.id.textview_channelName)).getText().toString());
        assertEquals("已开通", ((TextView) open.findViewById(R.id.textview_state)).getText().toString());
        assertEquals("银联通道", ((TextView) closed.findViewById(R.id.textview_channelName)).getText().toString());
        assertEquals("未开通", ((TextView) closed.findViewById(R.id.textview_state)).getText().toString());

        // The button inside the row is clicked, not the list item, because that button is what
        // opens a channel.
        closed.findViewById(R.id.textview_button).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(FundOpenPayChannelVerifySmsStep1Activity.class.getName(), next.getComponent().getClassName());
        // The step-1 test shows that "first" set to false brings the reverify tip, so true here
        // marks a first opening.
        assertTrue(next.getBooleanExtra("first", false));
    }
}
