/*
 * Drives the A-share branch of the account-check activity under Robolectric and reads the dialogs
 * it raises through ShadowDialog. One test goes through a refused password, the notice's confirm
 * button and an accepted password. It then compares the rapid key on the UserInfo user with the
 * one TradeLocalManager stored. The other test shows that a short password raises a notice at
 * once. findText, a recursive search of a view tree, locates dialog text and buttons.
 */
package com.elveza.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The A-share account check: a wrong trade password shows the server's refusal and leaves quick
 * login closed; after the notice's button clears the grid, the right one opens it, and the key is
 * kept on the account and in the saved (encrypted) account list.
 */
@RunWith(RobolectricTestRunner.class)
public class HSVerifyAccountFragmentTest {

    @Before
    public void setUp() throws Exception {
        TradeStandIn.pointTradeHostsAndLogIn();
    }

    @After
    public void tearDown() {
        TradeStandIn.logOut();
    }

    @Test
    public void aWrongPasswordIsRefusedThenTheRightOneOpensQuickLogin() throws Exception {
        // sourceType "agu" selects the A-share page, which the next lines look up by the tag
        // HSVerifyAccountFragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyAccountActivity.class)
                .putExtra("sourceType", "agu").putExtra("funcid", TradeStandIn.A_ACCOUNT);
        final VerifyAccountActivity activity = Robolectric.buildActivity(VerifyAccountActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("HSVerifyAccountFragment");
        assertTrue(page instanceof HSVerifyAccountFragment);

        TradeStandIn.typePassword(page.getView(), "000000");
        // The progress dialog shows first; the refusal's notice follows when the reply comes.
        TradeStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "交易密码错误") != null);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        // The refusal alone must leave quick login closed for the A-share account.
        assertFalse(UserInfo.getInstance().isQuickLoginOpen(TradeStandIn.A_ACCOUNT));

        // Button extends TextView, so findText can find the notice's confirm button by its
        // trade_sure label. It is pressed before the second entry so that entry starts on the
        // cleared grid.
        findText(refusal.getWindow().getDecorView(), activity.getString(com.elveza.android.trade.R.string.trade_sure)).performClick();
        TradeStandIn.typePassword(page.getView(), "135790");
        TradeStandIn.waitFor(() -> activity.isFinishing());

        // The key on the logged-in user object and the one stored locally for the same account
        // must match after the accepted check.
        assertTrue(UserInfo.getInstance().isQuickLoginOpen(TradeStandIn.A_ACCOUNT));
        assertEquals(UserInfo.getInstance().getCurrentUser(TradeStandIn.A_ACCOUNT).getmRapidKey(),
                TradeLocalManager.getTradeRapidKey(activity, TradeStandIn.A_ACCOUNT));
    }

    @Test
    public void anIncompletePasswordIsNotSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyAccountActivity.class)
                .putExtra("sourceType", "agu").putExtra("funcid", TradeStandIn.A_ACCOUNT);
        VerifyAccountActivity activity = Robolectric.buildActivity(VerifyAccountActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("HSVerifyAccountFragment");

        // Five digits, one fewer than either password typed in the other test; unlike there, the
        // sure button is pressed by hand.
        TradeStandIn.typePassword(page.getView(), "13579");
        page.getView().findViewById(com.elveza.android.trade.R.id.sure_btn).performClick();
        // The notice is read right after the click, with no wait, so it must come up on the main
        // thread before any reply could arrive.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice != null && findText(notice.getWindow().getDecorView(),
                activity.getString(com.elveza.android.trade.R.string.trade_verify_account_tips_pswd_not_enough)) != null);
    }

    /**
     * Depth-first search of a view tree for the first TextView, Buttons included, whose text
     * contains the given string. It returns null when none does, which lets the waits above keep
     * polling until the dialog carries that text.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
