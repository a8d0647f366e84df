package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fixedpalm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A record of the fixed-term trade query opens its detail: the withdrawal of customer 880012345
 * (fund/fixedapps.txt), styled as a withdrawal (arrival time with its note, the redeem row).
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedDetailTradeQueryActivityTest extends FixedPalmPageTest {

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aWithdrawalRecordOpensItsDetail() throws Exception {
        final FundFixedTradeQueryActivity query = open(FundFixedTradeQueryActivity.class, new Intent().putExtra("x", 1));
        // the 存款 tab's first page lands first, or it could follow the switch into the new list
        await(new Condition() {
            public boolean met() {
                return query.records.size() == 2;
            }
        });
        query.findViewById(R.id.fixed_trade_query_layout_navbar).findViewWithTag(1).performClick();
        await(new Condition() {
            public boolean met() {
                return query.records.size() == 1 && query.queryType == 2;
            }
        });
        query.listView.performItemClick(null, 0, 0);
        Intent shown = shadowOf(query).getNextStartedActivity();
        assertEquals(2, shown.getIntExtra("styleFlag", 0));

        FundFixedDetailTradeQueryActivity page = open(FundFixedDetailTradeQueryActivity.class, shown);
        assertEquals("定期宝取款", text(page, R.id.fixed_trade_query_detail_busin_type));
        assertEquals("建设银行 6217****9876", text(page, R.id.fixed_trade_query_detail_bank_card));
        assertEquals("连续赎回", text(page, R.id.fixed_trade_query_detail_bonus_do));
        // the amount is not known yet: no unit
        assertEquals("待定", text(page, R.id.fixed_trade_query_detail_apply_money));
        assertEquals("预计到账时间:", text(page, R.id.fixed_trade_query_detail_may_confirm_left_text));
        assertEquals("2026-12-02\n(具体以银行到账时间为准)", text(page, R.id.fixed_trade_query_detail_may_confirm_time));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fixed_trade_query_detail_huge_do_layout).getVisibility());
    }
}
