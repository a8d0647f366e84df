/*
 * Opens the multi-fund confirmation activity with a transfer list of two outgoing funds and one
 * incoming fund, plus a bank card, passed as intent extras. It then checks that each list becomes
 * rows in its own section. The login switch is turned on inside the test, before the activity is
 * built. It is put back after every test because AccountManager.hasLoggedIn is static and is
 * shared by every test in the same JVM.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundIntelligentTransListBean;
import com.elveza.android.fund.util.usermanager.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi-fund transfer's confirmation, opened by intent with the transfer list and the card as
 * the transfer page's "next" sends them: the funds going out and in, one row each.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCashMultTransferNextActivityTest {

    /**
     * Read when JUnit creates the test instance, which is before the test turns the login on, so
     * logOut can return the static flag to the value it had.
     */
    private final boolean loggedInBefore = AccountManager.hasLoggedIn;

    @After
    public void logOut() {
        // setHasLogined runs first and the field is assigned afterwards, so the field ends at its
        // saved value even if setHasLogined also writes it.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), false);
        AccountManager.hasLoggedIn = loggedInBefore;
    }

    /**
     * One bean serves as either an out row or an in row. The same volume string fills the
     * available, out and in volumes, so whichever one a row shows is filled.
     */
    private static FundIntelligentTransListBean.TransListBean fund(String name, String code, String vol) {
        FundIntelligentTransListBean.TransListBean fund = new FundIntelligentTransListBean.TransListBean();
        fund.setFundName(name);
        fund.setFundCode(code);
        fund.setAvaVol(vol);
        fund.setTransOutVol(vol);
        fund.setTransInVol(vol);
        return fund;
    }

    @Test
    public void theOutAndInFundsAreListed() {
        // Turned on before the activity is built, so its setup sees a logged-in account.
        AccountManager.getInstance().setHasLogined(RuntimeEnvironment.getApplication(), true);
        FundIntelligentTransListBean list = new FundIntelligentTransListBean();
        list.setContextId("ctx-9");
        list.setFastVol("500.00");
        // The out volumes add up to the fast volume: 300.00 + 200.00 = 500.00, the same as the
        // single in fund.
        List<FundIntelligentTransListBean.TransListBean> out = new ArrayList<>();
        out.add(fund("示例货币A", "000001", "300.00"));
        out.add(fund("示例货币B", "000002", "200.00"));
        List<FundIntelligentTransListBean.TransListBean> in = new ArrayList<>();
        in.add(fund("示例货币C", "000003", "500.00"));
        list.setTransOutList(out);
        list.setTransInList(in);
        BankInfo card = new BankInfo();
        card.setBankCardNo("6222000011112222");
        card.setBankName("示例银行");
        // The extra keys must be the ones the activity reads: "hqbMultytrander" for the list and
        // BankInfo.CLASSNAME for the card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundCashMultTransferNextActivity.class)
                .putExtra("hqbMultytrander", list).putExtra(BankInfo.CLASSNAME, card);
        ActivityController<FundCashMultTransferNextActivity> controller = Robolectric.buildActivity(FundCashMultTransferNextActivity.class, intent);
        // The theme is set on the activity before setup() runs onCreate. An AppCompat activity
        // needs an AppCompat theme by then, and setting it after setup would be too late.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundCashMultTransferNextActivity page = controller.setup().get();
        // Runs the tasks posted to the main looper during setup, so rows added in a post exist
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // Both sections hold a container with the same id, so each lookup starts from its
        // section's root. A lookup from the page would only find the first one.
        LinearLayout outRows = (LinearLayout) page.findViewById(R.id.fundmulticashtransfer_out).findViewById(R.id.llcontainer);
        LinearLayout inRows = (LinearLayout) page.findViewById(R.id.fundmulticashtransfer_in).findViewById(R.id.llcontainer);
        assertEquals(2, outRows.getChildCount());
        assertEquals(1, inRows.getChildCount());
        // Child 1 is the second out fund, so this checks the order of the rows as well as their
        // count.
        assertEquals("示例货币B", ((TextView) outRows.getChildAt(1).findViewById(R.id.tv_fundname)).getText().toString());
        assertEquals("示例货币C", ((TextView) inRows.getChildAt(0).findViewById(R.id.tv_fundname)).getText().toString());
    }
}
