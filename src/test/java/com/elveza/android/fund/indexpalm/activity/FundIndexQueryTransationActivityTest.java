package com.elveza.android.fund.indexpalm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestData;
import com.elveza.android.fund.fundtrade.activity.query.FundQueryMainActivity;
import com.elveza.android.fund.indexpalm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The index-bag trade query as the query menu opens it (its 指数宝 row), for customer 880012345
 * whose index-bag business the stand-in keeps (FundIndexBusinStub, fund/indexbagbusin.txt): the
 * applications tab lists the two applications latest first, the dividends tab the one dividend.
 */
@RunWith(RobolectricTestRunner.class)
public class FundIndexQueryTransationActivityTest extends IndexPalmPageTest {

    @Test
    public void theQueryMenuOpensTheApplicationsAndTheDividendTab() throws Exception {
        FundQueryMainActivity menu = open(FundQueryMainActivity.class, new Intent(app, FundQueryMainActivity.class));
        menu.findViewById(com.elveza.android.fund.fundtrade.R.id.layout_zsb).performClick();
        final FundIndexQueryTransationActivity page = open(FundIndexQueryTransationActivity.class, shadowOf(menu).getNextStartedActivity());
        await(new Condition() {
            public boolean met() {
                return page.applyList.size() == 2;
            }
        });
        assertEquals("示例白酒指数", ((TradeQueryRequestData) page.applyList.get(0)).getFundName());
        assertEquals("示例沪深300指数", ((TradeQueryRequestData) page.applyList.get(1)).getFundName());

        page.findViewById(R.id.navbar).findViewWithTag(2).performClick();
        await(new Condition() {
            public boolean met() {
                return page.dividendList.size() == 1;
            }
        });
        assertEquals("161725", ((TradeQueryFundBonusData) page.dividendList.get(0)).getFundCode());
    }
}
