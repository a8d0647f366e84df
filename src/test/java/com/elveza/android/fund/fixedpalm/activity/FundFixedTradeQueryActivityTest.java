package com.elveza.android.fund.fixedpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.fundtrade.activity.query.FundQueryMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fixed-term trade query as the query menu opens it (its 定期宝 row), for a logged-in customer
 * (880012345) whose applications the stand-in keeps (FundFixedAppsStub, fund/fixedapps.txt): the
 * 存款 tab lists the customer's two deposits, the 取款 tab its one withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
public class FundFixedTradeQueryActivityTest extends FixedPalmPageTest {

    @Test
    public void theQueryMenuOpensTheDepositsAndTheWithdrawalTab() throws Exception {
        FundQueryMainActivity menu = open(FundQueryMainActivity.class, new Intent(app, FundQueryMainActivity.class));
        menu.findViewById(com.elveza.android.fund.fundtrade.R.id.layout_dqb).performClick();
        final FundFixedTradeQueryActivity page = open(FundFixedTradeQueryActivity.class, shadowOf(menu).getNextStartedActivity());

        final ListView rows = (ListView) page.findViewById(R.id.fixed_listview_trade_query);
        await(new Condition() {
            public boolean met() {
                return page.records.size() == 2;
            }
        });
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("示例定期宝30天\n000197", text(first, R.id.fixed_trade_query_item_name));
        assertEquals("5000.00", text(first, R.id.fixed_trade_query_item_money));
        // all records are on the one page: no "more" footer, the period tip instead
        assertEquals(View.GONE, page.footerView.getVisibility());
        assertEquals("默认显示最近3个月数据，更多数据暂请通过网页端查询", page.tipView.getText().toString());

        page.findViewById(R.id.fixed_trade_query_layout_navbar).findViewWithTag(1).performClick();
        await(new Condition() {
            public boolean met() {
                return page.records.size() == 1;
            }
        });
        assertEquals("定期宝取款", page.records.get(0).getBusinessType());
        assertEquals(2, page.queryType);
    }
}
