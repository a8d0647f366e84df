/*
 * Checks the compare chart page as it is opened with a list of chosen rank beans, fund type "0"
 * and no holdings. The chart fragment sits in the activity under R.id.chart and hands the chosen
 * codes to a list fragment under R.id.list_content. The test polls until that list has rows,
 * confirms the fragment types, and expects exactly the two chosen codes back.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking.compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.bean.FundPorfolioRankBean;
import com.elveza.android.fund.fundmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comparison of the funds chosen on the ranking page, as its confirm button opens it: the
 * chart fragment hands the chosen codes to its list, which the fund market server's stand-in
 * (FundRankStub, fund/netvalues.txt) ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPorfolioCompareChartActivityTest {

    /**
     * Builds a bean that carries only a fund code, which is all the page needs in order to request
     * the comparison.
     */
    private static FundPorfolioRankBean fund(String code) {
        FundPorfolioRankBean bean = new FundPorfolioRankBean();
        bean.setFCODE(code);
        return bean;
    }

    @Test
    public void theChosenFundsAreListedUnderTheChart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<FundPorfolioRankBean> chosen = new ArrayList<FundPorfolioRankBean>();
        chosen.add(fund("000961"));
        chosen.add(fund("519674"));
        // The chosen funds travel as an ArrayList extra under "compareFunds", so the beans have to
        // go through the Intent's serialization.
        Intent intent = new Intent().setClassName(app, FundPorfolioCompareChartActivity.class.getName())
                .putExtra("compareFunds", chosen)
                .putExtra("fundtype", "0")
                .putStringArrayListExtra("holdingFunds", new ArrayList<String>());
        FundPorfolioCompareChartActivity page = Robolectric.buildActivity(FundPorfolioCompareChartActivity.class, intent).setup().get();
        FundPorfolioCompareListFragment list = null;
        // Polls for at most about 10 s, looking the list fragment up afresh each pass through the
        // manager that the chart fragment reports, until the list has rows.
        for (int i = 0; i < 200 && (list == null || list.getDataList().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment chart = page.getSupportFragmentManager().findFragmentById(R.id.chart);
            list = (FundPorfolioCompareListFragment) chart.getFragmentManager().findFragmentById(R.id.list_content);
        }
        // the list sits in FundPorfolioCompareChartFragment, a FundPorfolioBaseRankingFragment
        org.junit.Assert.assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.chart) instanceof FundPorfolioCompareChartFragment);
        org.junit.Assert.assertTrue(list instanceof com.elveza.android.fund.fundmarket.activity.self.ranking.FundPorfolioBaseRankingFragment);
        List<String> codes = new ArrayList<String>();
        for (Object row : list.getDataList()) {
            codes.add(((FundPorfolioRankBean) row).getFCODE());
        }
        // Exactly two rows, one for each chosen code: none are dropped and none are added.
        assertEquals(2, codes.size());
        assertEquals(true, codes.contains("000961") && codes.contains("519674"));
    }
}
