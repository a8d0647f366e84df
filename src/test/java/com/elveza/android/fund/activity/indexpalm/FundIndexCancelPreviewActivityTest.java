/*
 * Builds a cancellable index-fund order bean and passes it to the cancel confirmation page under
 * the bean's key. The test checks the name, amount, share and bottom rows, then taps commit with
 * no password. It then checks that the password prompt dialog is showing.
 */
package com.elveza.android.fund.activity.indexpalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmCancelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The index-fund cancel confirmation page, opened by the cancel list with the chosen order: it
 * shows the order, and a commit without the trade password only asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexCancelPreviewActivityTest {

    /**
     * These are plain text views read straight by id, not included rows with an inner content
     * view.
     */
    private static String text(FundIndexCancelPreviewActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndAsksForThePassword() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        // Each field set here feeds one row of the page; the business type and the related account
        // decide the bottom rows and the icon checked below.
        FundIndexPalmCancelBean order = new FundIndexPalmCancelBean();
        order.setSerialNo("20261217000123");
        order.setAppTime("2026-12-17 10:05:00");
        order.setWorkday("2026-12-17");
        order.setBusinType("买入");
        order.setFundName("示例沪深300指数");
        order.setReletiveBank("活期宝");
        order.setBankName("工商银行");
        order.setBankCardNo("6222****1234");
        order.setAppAmount("1000.00");
        order.setAppVol("0.00");
        order.setAppState("未扣款");
        // The literal text "null", not a null reference; the second bottom row's right side must
        // come out empty for it.
        order.setPredictedDay("null");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundIndexCancelPreviewActivity.class)
                .putExtra(FundIndexPalmCancelBean.KEY, order);
        ActivityController<FundIndexCancelPreviewActivity> controller = Robolectric.buildActivity(FundIndexCancelPreviewActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundIndexCancelPreviewActivity page = controller.setup().get();

        assertEquals("示例沪深300指数", text(page, R.id.txt_confirm_name));
        // Amount and share are shown as the bean's text with 元 or 份 appended, and no reformatting.
        assertEquals("1000.00元", text(page, R.id.txt_confirm_money));
        assertEquals("0.00份", text(page, R.id.txt_confirm_share));
        // A purchase shows its charge state; a "null" predicted day is left out.
        assertEquals("确认扣款状态:", text(page, R.id.bottom_one_left));
        assertEquals("未扣款", text(page, R.id.bottom_one_right));
        assertEquals("", text(page, R.id.bottom_two_right));
        // The icon shows for this order, whose related account is the cash bag.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_hqbicon).getVisibility());

        page.findViewById(R.id.btn_confirm_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog Robolectric recorded; checking isShowing rules out a dialog that was
        // created but already dismissed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("请输入交易密码", shadowOf(ask).getMessage().toString());
    }
}
