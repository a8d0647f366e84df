/*
 * Opens the index-fund redeem page with a holding built from JSON and checks the shown name and
 * usable share. It then taps the "all" button and checks that the share field is filled. The test
 * method swaps FundApp.mUser for a customer and restores it in a finally block, so later tests see
 * the earlier user even if an assertion fails.
 */
package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBean;
import com.elveza.android.fund.bean.user.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The index-fund redeem page, opened by the holdings list with the chosen holding: it shows the
 * fund and its usable share, and "all" fills the usable share in.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexRedeemActivityTest {

    @Test
    public void showsTheHoldingAndAllFillsTheUsableShare() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // The requests carry the customer's id.
        User before = FundApp.mUser;
        User customer = new User();
        customer.setUID("880012345");
        FundApp.mUser = customer;
        // With try/finally, the previous user comes back even when opensTheHolding throws.
        try {
            opensTheHolding();
        } finally {
            FundApp.mUser = before;
        }
    }

    private static void opensTheHolding() throws Exception {
        // AvailableVol 1234.5 differs from TotalVol 1500, so the text "1234.50份" shows that the
        // available volume is displayed to two decimals.
        FundIndexPalmFundBean holding = new FundIndexPalmFundBean(new JSONObject().put("FundCode", "000300")
                .put("FundName", "示例沪深300指数").put("AvailableVol", 1234.5).put("TotalVol", 1500)
                .put("BankName", "工商银行").put("BankCardNo", "6222****1234").put("BankCode", "002").put("ShareId", "S1"));
        // The holding rides in the intent under the bean's own KEY constant.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundIndexRedeemActivity.class)
                .putExtra(FundIndexPalmFundBean.KEY, holding);
        ActivityController<FundIndexRedeemActivity> controller = Robolectric.buildActivity(FundIndexRedeemActivity.class, intent);
        // The theme is set on the activity before setup() runs onCreate, so the layout is inflated
        // under it.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexRedeemActivity page = controller.setup().get();
        // Runs work the page posted to the main looper during setup before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("示例沪深300指数", ((TextView) page.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("1234.50份", ((TextView) page.findViewById(R.id.txt_usable_share)).getText().toString());

        page.findViewById(R.id.btn_all_share).performClick();
        // The edit field gets the same two-decimal number as the usable share line, without the
        // unit.
        assertEquals("1234.50", ((TextView) page.findViewById(R.id.edt_redemp_share)).getText().toString());
    }
}
