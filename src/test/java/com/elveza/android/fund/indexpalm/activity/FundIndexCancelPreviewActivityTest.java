/*
 * Opens the cancel preview with an order the test builds itself. A FundIndexPalmCancelBean is
 * filled from JSON plus a predicted day, wrapped in CancelPreviewBean and passed under EXTRA_INFO.
 * The test checks the labels, then presses commit twice: first with an empty password, then with
 * one. After the second press it waits, through the base class's await, for the result activity to
 * start. app, open, await and Condition all come from IndexPalmPageTest.
 */
package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmCancelBean;
import com.elveza.android.fund.bean.cancel.CancelPreviewBean;
import com.elveza.android.fund.bean.fundtrade.TradeResultBean;
import com.elveza.android.fund.indexpalm.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The index-bag cancel preview as the cancel list hands it an order of customer 880012345
 * (fund/indexrevokes.txt): it shows the sale, refuses an empty password, and with the password the
 * stand-in revokes the order and the result page gets the accepted cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexCancelPreviewActivityTest extends IndexPalmPageTest {

    /**
     * Casts the view to TextView, so an id that names any other kind of view fails with
     * ClassCastException.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void thePasswordRevokesTheOrderAndOpensTheResult() throws Exception {
        // A purchase row with AppVol 0.00 and AppAmount 2000.00. The page shows the amount with 元
        // appended, which gives "2000.00元".
        FundIndexPalmCancelBean order = new FundIndexPalmCancelBean();
        order.setListData(new JSONObject("{\"SerialNo\":\"ZS20261216001\",\"AppAmount\":\"2000.00\",\"AppVol\":\"0.00\","
                + "\"FundName\":\"示例沪深300指数\",\"FundCode\":\"110020\",\"AppTime\":\"2026-12-16 10:05:12\",\"Workday\":\"2026-12-16\","
                + "\"BusinType\":\"指数宝买入\",\"BankName\":\"招商银行\",\"BankCardNo\":\"6225****5678\",\"AppState\":\"已受理\","
                + "\"AppStateType\":\"1\",\"BusinTypeNum\":\"022\"}"));
        // The predicted day is not a JSON field. It is set separately, and the page shows it in
        // bottom_two_right.
        order.setPredictedDay("2026-12-18");
        final FundIndexCancelPreviewActivity page = open(FundIndexCancelPreviewActivity.class,
                new Intent(app, FundIndexCancelPreviewActivity.class).putExtra(CancelPreviewBean.EXTRA_INFO, new CancelPreviewBean(order)));
        assertEquals("指数宝买入", text(page, R.id.txt_confirm_type));
        assertEquals("2000.00元", text(page, R.id.txt_confirm_money));
        assertEquals("确认扣款状态:", text(page, R.id.bottom_one_left));
        assertEquals("已受理", text(page, R.id.bottom_one_right));
        assertEquals("2026-12-18", text(page, R.id.bottom_two_right));
        assertEquals(View.GONE, page.findViewById(R.id.iv_hqbicon).getVisibility());

        // no password: nothing is sent
        page.findViewById(R.id.btn_confirm_commit).performClick();
        // Runs whatever work the click posted to the main looper before the check. A null
        // next-started intent then means the empty password started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        ((EditText) page.findViewById(R.id.txt_confirm_pwd_input)).setText("135790");
        page.findViewById(R.id.btn_confirm_commit).performClick();
        // A one-element array is used because the anonymous Condition can capture only final
        // locals. It keeps the first intent seen, since getNextStartedActivity removes each intent
        // it returns.
        final Intent[] started = new Intent[1];
        await(new Condition() {
            public boolean met() {
                if (started[0] == null) {
                    started[0] = shadowOf(page).getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        assertEquals(FundIndexCancelResultActivity.class.getName(), started[0].getComponent().getClassName());
        // The result page gets a TradeResultBean under the same EXTRA_INFO key that opened the
        // preview. Its confirm code is the order's FundCode.
        TradeResultBean result = (TradeResultBean) started[0].getSerializableExtra(CancelPreviewBean.EXTRA_INFO);
        assertEquals("110020", result.getConfirmCode());
        assertEquals("扣款成功", result.getCutState());
    }
}
