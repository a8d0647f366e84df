/*
 * Walks the withdrawal from its method page to the ordinary withdrawal page, for a signed-in
 * customer whose number comes from an overriding FundUser. The method page fills its tip texts
 * asynchronously, so the await helper polls a view until its text changes. The quick option must
 * not be clickable. Clicking the ordinary option must start FundCashWithdrawActivity with
 * key_message false. That captured intent then opens the withdrawal page, whose bottom tip is
 * awaited the same way. Login state, the user and the newcomer flag are saved per instance and
 * restored after the test.
 */
package com.elveza.android.fund.cashpalm.activity.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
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
 * The cash-bag withdrawal, opened as the cash home opens it, for a signed-in customer (880012345)
 * whose tips and cards the stand-in keeps (FundTradeStub: fund/withdrawtips.txt, the HqbBanks of
 * fund/paybanks.txt): the method page shows the customer's tips, a paused quick withdrawal can't be
 * chosen and the ordinary one opens the withdrawal page, which shows the ordinary tip.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashWithdrawPagesTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;
    /**
     * The user in place before the test, set back in logOut so the fixed-number Customer does not
     * remain for other tests.
     */
    private final FundUser userBefore = AccountManager.getInstance().getUser();
    private Application app;

    /** The app keeps the customer number encrypted by a native library the JVM lacks. */
    private static class Customer extends FundUser {
        @Override
        public String getCustomerNo(Context context) {
            return "880012345";
        }
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        AccountManager.getInstance().setHasLogined(app, true);
        // Replaces the signed-in user with the fixed-number Customer before any page is opened.
        AccountManager.getInstance().setUser(new Customer());
    }

    @After
    public void logOut() {
        AccountManager.getInstance().setUser(userBefore);
        AccountManager.getInstance().setHasLogined(app, false);
        AccountManager.hasLoggedIn = loggedInBefore;
        FundCashHmUserFragment.isNewComer = newComerBefore;
    }

    /**
     * Polls until the view's text differs from unlike, draining the main looper and sleeping 50 ms
     * between checks. The cap of 300 rounds bounds the wait at about 15 s, after which the current
     * text is returned anyway so the caller's assertion reports it. For example,
     * await(quickProfit, "") returns once the empty label has been filled.
     */
    private static String await(TextView view, String unlike) throws Exception {
        for (int i = 0; i < 300 && view.getText().toString().equals(unlike); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return view.getText().toString();
    }

    /**
     * Themes the activity before setup so onCreate can inflate AppCompat widgets. Unlike the other
     * tests' helpers it does not idle the looper, which is left to await.
     */
    private static <T extends android.app.Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void theCustomersTipsAndTheOrdinaryWithdrawal() throws Exception {
        FundCashWithdrawMethodActivity method = open(FundCashWithdrawMethodActivity.class, new Intent(app, FundCashWithdrawMethodActivity.class));
        TextView quickProfit = (TextView) method.findViewById(R.id.textview_quickProfit);
        // The label starts empty and is filled only after the tips arrive, so it is awaited rather
        // than read at once.
        assertEquals("快速取现暂停服务", await(quickProfit, ""));
        assertEquals("最快1秒到账，单日限额5万", ((TextView) method.findViewById(R.id.textview_quickTip)).getText().toString());
        assertEquals("取现当日仍有收益", ((TextView) method.findViewById(R.id.textview_ordinaryProfit)).getText().toString());
        assertFalse(method.findViewById(R.id.layout_quick).isClickable());

        // Drops earlier starts, so the next started activity is the one this click caused.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(method.findViewById(R.id.layout_ordinary).performClick());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FundCashWithdrawActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes the check fail both when the extra is missing and when it is
        // true.
        assertFalse(next.getBooleanExtra("key_message", true));

        FundCashWithdrawActivity withdraw = open(FundCashWithdrawActivity.class, next);
        TextView tip = (TextView) withdraw.findViewById(R.id.f_bottom_tips);
        // Awaits any change from the text the tip shows right after setup, since that first text
        // is not fixed in the test.
        assertEquals("下一交易日24:00前到账，单日无上限", await(tip, tip.getText().toString()));
        assertEquals("提交", ((TextView) withdraw.findViewById(R.id.button_ok)).getText().toString());
    }
}
