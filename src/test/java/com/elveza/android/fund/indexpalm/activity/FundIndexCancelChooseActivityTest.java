package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmCancelBean;
import com.elveza.android.fund.bean.cancel.CancelPreviewBean;
import com.elveza.android.fund.indexpalm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The index-bag cancel list (no page of the app opens this copy: opened by intent) for
 * customer 880012345, whose revocable orders the stand-in keeps (fund/indexrevokes.txt): the
 * orders not yet revoked are listed; cancelling the sale asks with the second next work day, and
 * 确认 opens the preview of that order with the day it pays back.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexCancelChooseActivityTest extends IndexPalmPageTest {

    @Test
    public void theListAsksWithTheSecondWorkdayAndOpensThePreview() throws Exception {
        final FundIndexCancelChooseActivity page = open(FundIndexCancelChooseActivity.class, new Intent(app, FundIndexCancelChooseActivity.class));
        final ListView rows = (ListView) page.findViewById(R.id.fixed_listview_fund_withdrawals);
        // the customer's orders (another test may have revoked the purchase) and the hint below them
        await(new Condition() {
            public boolean met() {
                return rows.getAdapter().getCount() >= 2;
            }
        });
        int last = rows.getAdapter().getCount() - 2;
        assertEquals("ZS20261216002", ((FundIndexPalmCancelBean) rows.getAdapter().getItem(last)).getSerialNo());
        View sale = rows.getAdapter().getView(last, null, rows);
        assertEquals("示例白酒指数\n161725", text(sale, R.id.fixed_withdrawals_list_item_code_msg));
        assertEquals("350.00", text(sale, R.id.fixed_withdrawals_list_item_vol));

        sale.findViewById(R.id.fixed_withdrawals_list_item_handle).performClick();
        await(new Condition() {
            public boolean met() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(ask).getMessage());
        assertTrue(message, message.matches("该笔交易金额将在T\\+2日\\(\\d{4}-\\d\\d-\\d\\d\\)后划入您的账户，确认是否撤单？"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(FundIndexCancelPreviewActivity.class.getName(), preview.getComponent().getClassName());
        CancelPreviewBean order = (CancelPreviewBean) preview.getSerializableExtra(CancelPreviewBean.EXTRA_INFO);
        assertEquals("ZS20261216002", order.getSerialNo());
        assertEquals(message.substring(message.indexOf('(') + 1, message.indexOf(')')), order.getDealDate());
    }
}
