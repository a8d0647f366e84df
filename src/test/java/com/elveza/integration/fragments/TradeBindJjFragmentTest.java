/*
 * TradeBindJjFragment is hosted in a bare FragmentActivity with the direct key and an account list
 * as its arguments. The main looper is drained before its views are read. Each bind click stops at
 * a validation toast, so no login is reached.
 */
package com.elveza.integration.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.trade.R;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The fund-securities binding page as TradeLogicalTransferFragment shows it when the bind status
 * is 3 (not bound): its arguments plus the security accounts of the reply; the first account is
 * shown masked, and binding asks for the password and the agreement before any login.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeBindJjFragmentTest {

    /**
     * AccountManager.getFundUser is shared across tests, so its bind state is set back to 0 after
     * each one.
     */
    @After
    public void tearDown() {
        AccountManager.getFundUser().setmBindState(0);
    }

    /**
     * AppContext is set before the activity is built. The accounts go in as a serializable
     * ArrayList under BIND_ACCOUNT_PARAM, and calling with no accounts gives an empty list.
     */
    private static TradeBindJjFragment open(String... accounts) {
        AppContext.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeBindJjFragment fragment = new TradeBindJjFragment();
        Bundle args = new Bundle();
        args.putString("fund_bundle_direct_k", "fund_trade_home");
        args.putSerializable(TradeBindJjFragment.BIND_ACCOUNT_PARAM, new ArrayList<String>(Arrays.asList(accounts)));
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "TradeBindJjFragment").commitNow();
        // Idling runs anything posted to the main looper during the commit before any view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void showsTheFirstAccountMaskedAndChecksPasswordAndAgreement() {
        TradeBindJjFragment fragment = open("540600012345", "540699998888");
        TextView account = (TextView) fragment.getView().findViewById(R.id.account_name_tv);
        // For "540600012345" the mask keeps the first three and last four characters: "540" +
        // "****" + "2345".
        assertEquals("540****2345", account.getText().toString());

        fragment.getView().findViewById(R.id.trade_bind_btn).performClick();
        // With the password field empty, the click stops at the password check before the
        // agreement is looked at.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) fragment.getView().findViewById(R.id.password_tv)).setText("135790");
        ((CheckBox) fragment.getView().findViewById(com.elveza.android.kaihu.R.id.check_set_pwd)).setChecked(false);
        // The password is filled and the agreement box cleared, so the next check to fail is the
        // agreement.
        fragment.getView().findViewById(R.id.trade_bind_btn).performClick();
        assertEquals("请阅读协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAccountLeavesTheFieldEmptyAndBindingAsksForIt() {
        TradeBindJjFragment fragment = open();
        fragment.getView().findViewById(R.id.trade_bind_btn).performClick();
        assertEquals("资金账号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoAccountsOfferThePickerArrow() {
        TradeBindJjFragment fragment = open("540600012345", "540699998888");
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.imageview_triangle_layout).getVisibility());
    }
}
