package com.elveza.android.fund.cashpalm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.bean.FundMarketFixedItemBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The fixed-income offer of the cash home (FundCashHmUserFragment shows it, then fills it with the
 * market's fixed-income item): the fund, its yield as a coloured percentage, its period and one
 * framed label a tag; close dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedIncomeDialogTest {

    @Test
    public void showsTheOfferAndClosesOnTheCross() throws Exception {
        FundMarketFixedItemBean bean = new Gson().fromJson(
                "{\"FundName\":\"示例短债A\",\"YieldRate\":\"4.5678\",\"PeriodText\":\"近一年收益率\","
                        + "\"Tag\":[\"低风险\",\"\",\"随时赎回\"],\"FundCode\":\"000001\"}",
                FundMarketFixedItemBean.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FixedIncomeDialog dialog = new FixedIncomeDialog(host);
        dialog.show();
        dialog.showFixedIncome(bean, "稳健理财");

        assertEquals("稳健理财", ((TextView) dialog.findViewById(R.id.tv_fixedincome_title)).getText().toString());
        assertEquals("示例短债A", ((TextView) dialog.findViewById(R.id.tv_fixedincome_name)).getText().toString());
        TextView rate = (TextView) dialog.findViewById(R.id.tv_fixedincome_rate);
        assertEquals("4.57%", rate.getText().toString());
        // A rising yield is shown in the rising colour.
        assertEquals(host.getResources().getColor(com.elveza.android.fund.base.R.color.f_c1), rate.getCurrentTextColor());
        assertEquals("近一年收益率", ((TextView) dialog.findViewById(R.id.tv_fixedincome_rate_hint)).getText().toString());
        LinearLayout tags = (LinearLayout) dialog.findViewById(R.id.ll_fixedincome_tag_container);
        assertEquals(2, tags.getChildCount());
        assertEquals("随时赎回", ((TextView) tags.getChildAt(1)).getText().toString());

        assertTrue(dialog.isShowing());
        Thread.sleep(800); // a tap within 700 ms of the last one is ignored
        dialog.findViewById(R.id.fixedincome_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
