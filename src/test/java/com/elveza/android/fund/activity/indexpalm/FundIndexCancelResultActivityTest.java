/*
 * open() builds the cancel result page from a confirm bean in which only the business type varies.
 * The test opens the page once as a deposit and once as a redemption. It checks that the same
 * 1200.00 applied volume lands in the money row or in the share row depending on the type.
 */
package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexRedeemConfirmBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The index-fund cancel result page: it shows the cancelled order the cancel preview passed (its
 * confirm bean, under the bean's key); a cancelled deposit is an amount in yuan, any other order a
 * number of shares.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexCancelResultActivityTest {

    /**
     * Takes the business type, so one helper builds both cases.
     */
    private static FundIndexCancelResultActivity open(String type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        FundIndexRedeemConfirmBean order = new FundIndexRedeemConfirmBean();
        order.setBusinType(type);
        // Only the applied volume is set, with no amount; the page shows it as yuan or as shares
        // according to the type.
        order.setAppVol("1200.00");
        order.setFundCode("000961");
        order.setFundName("示例沪深300指数");
        order.setBusinState("已撤单");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundIndexCancelResultActivity.class)
                .putExtra(FundIndexRedeemConfirmBean.KEY, order);
        ActivityController<FundIndexCancelResultActivity> controller = Robolectric.buildActivity(FundIndexCancelResultActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    private static String text(FundIndexCancelResultActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCancelledOrderInYuanOrShares() {
        FundIndexCancelResultActivity deposit = open("定期宝存款");
        assertEquals("示例沪深300指数", text(deposit, R.id.txt_confirm_name));
        assertEquals("已撤单", text(deposit, R.id.txt_confirm_cut_state));
        assertEquals("1200.00元", text(deposit, R.id.txt_confirm_money));
        // The deposit's share row shows 0.00 with no unit, while the money row carries 元.
        assertEquals("0.00", text(deposit, R.id.txt_confirm_share));

        FundIndexCancelResultActivity redeem = open("赎回");
        // For a redemption the volume moves to the share row, without a unit, and the money row
        // shows 0.00元.
        assertEquals("0.00元", text(redeem, R.id.txt_confirm_money));
        assertEquals("1200.00", text(redeem, R.id.txt_confirm_share));
    }
}
