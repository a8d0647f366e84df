package com.elveza.android.fund.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The pay-type dialog of the fund purchase, recharge and transfer screens (none of them is in the
 * build, so it opens here on a bare screen as they open it): an hqb account can pay when it is
 * not frozen and its balance covers the larger of the amount and the minimum; the others are shown
 * as unpayable.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasePayTypeDialogTest {

    private static final String HQB = "[{\"BankName\":\"活期宝\",\"BankCode\":\"020\",\"BankCardNo\":\"6222000011112222\",\"BankAvaVol\":\"5000\"},"
            + "{\"BankName\":\"活期宝\",\"BankCode\":\"021\",\"BankCardNo\":\"6222000033334444\",\"BankAvaVol\":\"800\"},"
            + "{\"BankName\":\"活期宝\",\"BankCode\":\"022\",\"BankCardNo\":\"6222000055556666\",\"BankAvaVol\":\"9000\",\"AccountState\":3}]";

    @Test
    public void hqbAccountsArePayableWhenTheirBalanceCoversTheAmountAndTheMinimum() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity screen = controller.setup().get();
        ArrayList<BankInfo> parsed = new Gson().fromJson(HQB, new TypeToken<ArrayList<BankInfo>>() { }.getType());
        ArrayList<BaseBankInfo> hqb = new ArrayList<BaseBankInfo>(parsed);

        PurchasePayTypeDialog dialog = new PurchasePayTypeDialog(screen);
        dialog.setMode(PurchasePayTypeDialog.Mode.PURCHASE);
        dialog.setBaseAmount(1000);
        dialog.setHqbList(hqb);
        dialog.showWithAmount(500);
        assertTrue(dialog.isShowing());
        // 500 is below the minimum of 1000: the 800 account cannot pay, the frozen one never can
        assertEquals(0, hqb.get(0).payType);
        assertEquals(1, hqb.get(1).payType);
        assertEquals(1, hqb.get(2).payType);

        // an amount above the balance makes the 5000 account unpayable too
        dialog.showWithAmount(6000);
        assertEquals(1, hqb.get(0).payType);
        dialog.dismiss();
    }
}
