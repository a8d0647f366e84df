package com.elveza.android.fund.fundmarket.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.activity.rank.FundMarketRankActivityTest;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.FundPeriodIncreaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The native fund detail as a fund link opens it: the page of the linked fund fills its detail
 * from the fund market server's basic information (type, net value, day change, risk figures), its
 * name from the fund table, and the period increases of the table under its yield chart.
 */
@RunWith(RobolectricTestRunner.class)
public class FundDetailActivityTest {

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFundLinkShowsTheServersDetailOfTheFund() throws Exception {
        Intent started = FundMarketRankActivityTest.route("funddetail?fundcode=000001");
        assertEquals(FundDetailActivity.class.getName(), started.getComponent().getClassName());
        // outside the trade hours, as the page opens on the yield tab then (and loads the period increases)
        new com.elveza.android.fund.util.SharedPrefsHelper().saveString(org.robolectric.RuntimeEnvironment.getApplication(),
                com.elveza.android.fund.util.TimeManager2.SERVER_TIME_KEY, "{\"IsTradeDay\":false}");
        FundDetailActivity page = Robolectric.buildActivity(FundDetailActivity.class, started).setup().get();
        FundDetailFragment detailPage = null;
        for (int i = 0; i < 200 && (detailPage == null || detailPage.getFundDetail() == null
                || detailPage.getFundDetail().getSHARP1() == null || detailPage.getFundDetail().getSHARP1().isEmpty()
                || detailPage.getFundDetail().getPeriodIncreases() == null); i++) {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof FundDetailFragment) {
                    detailPage = (FundDetailFragment) f;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(detailPage);
        FundDetail detail = detailPage.getFundDetail();
        assertEquals("000001", detail.getFundCode());
        assertEquals("债券型", detail.getFundTypeName());
        assertEquals("1.42", detail.getSHARP1());
        assertEquals("1.08", detail.getMAXRETRA1());
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|示例稳健债券|") && shown.contains("|最新净值 (12-15)\n1.0845|") && shown.contains("|日涨幅\n-0.04%|"));
        // the stand-in's periods (fund/periodincrease.txt), reversed as the page keeps them: 近1周 last
        FundPeriodIncreaseBean week = (FundPeriodIncreaseBean) detail.getPeriodIncreases().get(9);
        assertEquals("Z 0.05 802", week.getTitle() + " " + week.getSyl() + " " + week.getRank());
        // 概况: base info, managers and dividends (fund/fundbasicinfo.txt, managers.txt, bonus.txt)
        click(page.getWindow().getDecorView(), "概况");
        for (int i = 0; i < 200 && !(texts(page.getWindow().getDecorView()).contains("|0.0150|")
                && texts(page.getWindow().getDecorView()).contains("|李示例|")
                && texts(page.getWindow().getDecorView()).contains("成立|")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|2012-06-18成立|") && shown.contains("|李示例|赵示例|2021-07-01至今|") && shown.contains("|25/12/18|25/12/22|0.0150|"));
    }
}
