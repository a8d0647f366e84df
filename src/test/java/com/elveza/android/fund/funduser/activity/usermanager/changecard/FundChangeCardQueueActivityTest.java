/*
 * Starts the queue page from an intent that carries two BankInfo extras, the card being replaced
 * and the new card, with a logged-in user, then checks its state right after setup. The fields
 * capture the AccountManager login flag and user when JUnit builds the test instance, which
 * happens before the @Before method runs. So logIn can overwrite that static state and logOut can
 * put back exactly what it found. The assertions read only what setup produced synchronously: the
 * title, the disabled button with its waiting text, and an empty queue place.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.funduser.R;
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
 * The video queue of a card change, with the cards ChangeCardNavigator puts: while the queue
 * server is asked, the page waits with its button off (正在请求，请耐心等候) and no queue place.
 */
@RunWith(RobolectricTestRunner.class)
public class FundChangeCardQueueActivityTest {

    /**
     * Read at construction, before logIn changes it. logOut writes this value back directly after
     * calling the setter, so the static field ends as it began, whatever the setter does to it.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final FundUser userBefore = AccountManager.getInstance().getUser();

    /** The app keeps the customer number encrypted by a native library this JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            // Any caller of getCustomerNo gets this constant, whatever context it passes.
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Grants these before the activity is built, so permission checks made during its setup
        // pass under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Both the flag and the user are set here rather than in the test, so they are in place
        // before the activity is built and its setup runs.
        AccountManager.getInstance().setHasLogined(app, true);
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        // Undoes logIn in reverse order: user first, then the flag through the setter, and last
        // the raw static field, so the captured value wins.
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    @Test
    public void waitsForTheQueueWithItsButtonOff() {
        BankInfo origin = new BankInfo();
        origin.setBankCode("007");
        origin.setBankCardNo("6225880112345678");
        BankInfo target = new BankInfo();
        target.setBankCode("003");
        target.setBankCardNo("6227001234561111");
        // The extra keys must be spelled as the activity reads them, and only the two cards are
        // passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundChangeCardQueueActivity.class)
                .putExtra("origin_card", origin).putExtra("target_card", target);
        ActivityController<FundChangeCardQueueActivity> controller = Robolectric.buildActivity(FundChangeCardQueueActivity.class, intent);
        // The theme goes on the unstarted activity because setup runs onCreate, and AppCompat
        // widgets inflated there need an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        // setup() runs create, start, postCreate, resume and visible in that order. No looper idle
        // follows, so nothing posted during setup has run yet.
        FundChangeCardQueueActivity page = controller.setup().get();

        assertEquals("换卡", ((GTitleBar) page.findViewById(R.id.title_bar)).getTitleName());
        TextView next = (TextView) page.findViewById(R.id.f_change_card_btn_next);
        // startsWith allows more text after the waiting phrase. The first argument prints the
        // actual text if the check fails.
        assertTrue(next.getText().toString(), next.getText().toString().startsWith("正在请求，请耐心等候"));
        assertFalse(next.isEnabled());
        // The queue place is still empty because no reply from the queue server has been handled.
        assertEquals("", ((TextView) page.findViewById(R.id.f_change_card_queue_num)).getText().toString());
    }
}
