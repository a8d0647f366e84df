/*
 * Opens the cash-bag transfer activity for a logged-in Customer, with the bought fund and the sold
 * fund as parcelable extras. It waits for the bottom tip to change from its first text, which
 * happens when the tip reply arrives. It then checks the tip and that the bought fund's message
 * comes before the standard notice. The user, the login flag and isNewComer are static state, and
 * logOut puts them back.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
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
 * The cash-bag transfer, opened as the transfer-in list opens it (the fund to buy under
 * KEY_SELECTED_FUND, the fund sold under KEY_FUND_OUT), for a signed-in customer (880012345): it
 * shows the stand-in's transfer tip (FundTradeStub: fund/withdrawtips.txt) and the bought fund's
 * redemption message before the standard notice (fund/fundinfos.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashTransferMainActivityTest {

    private final boolean loggedInBefore = AccountManager.hasLoggedIn;
    private final boolean newComerBefore = FundCashHmUserFragment.isNewComer;
    /**
     * Saved at construction so logOut can put the previous user back.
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
     * Adds each TextView's text followed by '|' to the caller's builder, going into groups depth
     * first, so all the notice texts end up in one string.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsTheTransferTipAndTheBoughtFundsMessage() throws Exception {
        FundInfo in = new FundInfo();
        in.setCode("000009");
        in.setName("示例货币A");
        FundInfo out = new FundInfo();
        out.setCode("110011");
        out.setName("示例成长混合");
        Intent intent = new Intent(app, FundCashTransferMainActivity.class)
                .putExtra(FundConst.SelectedTypeKeys.KEY_SELECTED_FUND, in)
                .putExtra(FundConst.SelectedTypeKeys.KEY_FUND_OUT, out);
        ActivityController<FundCashTransferMainActivity> controller = Robolectric.buildActivity(FundCashTransferMainActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashTransferMainActivity page = controller.setup().get();
        TextView tip = (TextView) page.findViewById(R.id.f_bottom_tips);
        // The text is saved before the reply, and the loop runs until it changes or for up to 300
        // × 50 ms = 15 s. The looper is idled before each sleep, so a result that was already
        // posted is applied in the first round.
        String before = tip.getText().toString();
        for (int i = 0; i < 300 && tip.getText().toString().equals(before); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("转换预计T+1日确认，确认后开始计算收益", tip.getText().toString());
        StringBuilder notices = new StringBuilder();
        texts(page.findViewById(R.id.fundTradeNoticeView), notices);
        // The whole notice text is the failure message, so a miss shows what was there.
        assertTrue(notices.toString(), notices.indexOf("转入货币基金后，T+1日开始计算收益") >= 0);
        // If the standard notice is missing, indexOf gives -1 and this check fails, so it checks
        // that the notice is present as well as the order.
        assertTrue(notices.toString(), notices.indexOf("转入货币基金后") < notices.indexOf("不保证最低收益"));
    }
}
